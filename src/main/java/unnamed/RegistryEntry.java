/*
 * One module package of the app: the Expo module class it registers with the host.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import expo.modules.kotlin.modules.Module;

public final class RegistryEntry {
    public final Class<? extends Module> moduleClass;

    public RegistryEntry(Class<? extends Module> moduleClass) {
        this.moduleClass = moduleClass;
    }

    /** The application lifecycle listeners this package adds; the app's modules add none. */
    public List load() {
        return Collections.EMPTY_LIST;
    }
}
