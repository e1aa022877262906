/*
 * The app's module packages, read once through LazyHolder. As the host's module provider it hands
 * the React host the module class of each entry.
 */
package unnamed;

import icu.laplace.offlinecache.OfflineCacheModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import expo.modules.kotlin.ModulesProvider;
import expo.modules.kotlin.modules.Module;

public final class Registry implements ModulesProvider {
    public static final Registry INSTANCE = new Registry();

    private Registry() {
    }

    static List<RegistryEntry> createEntries() {
        return Arrays.asList(new RegistryEntry(OfflineCacheModule.class), new RegistryEntry(ApkUpdateModule.class),
                new RegistryEntry(DeviceTiltModule.class));
    }

    public static Iterable<RegistryEntry> entries() {
        return (Iterable<RegistryEntry>) LazyHolder.lazy.getValue();
    }

    @Override
    public List<Class<? extends Module>> getModulesList() {
        List<Class<? extends Module>> modules = new ArrayList<>();
        for (RegistryEntry entry : entries()) {
            modules.add(entry.moduleClass);
        }
        return modules;
    }
}
