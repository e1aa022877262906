/*
 * Sets up the application process in onCreate and runs the same listener check again on every
 * configuration change. onCreate resolves a release channel, registers the merged native-library
 * mapping with SoLoader and initialises it, then installs a React Native feature-flag provider
 * chosen by the channel's ordinal. After that it initialises AppSupport and turns on edge-to-edge.
 * Both callbacks share the static ListenerCache: the first one to run fills the cache, and any
 * listener found in it causes an exception.
 */
package icu.laplace.backtrace;

import android.app.Application;
import android.content.res.Configuration;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.react.views.view.WindowUtilKt;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import unnamed.AppSupport;
import unnamed.BranchErrors;
import unnamed.ChannelConfig;
import unnamed.DefaultFeatureFlagsProvider;
import unnamed.Failures;
import unnamed.FeatureFlagsProvider;
import unnamed.LazyInitializer;
import unnamed.ListenerCache;
import unnamed.Registry;
import unnamed.RegistryEntry;
import unnamed.ReleaseChannel;
import unnamed.Throwables;

public final class MainApplication extends Application implements ReactApplication {
    public static final int INITIAL_STATE;
    public final Lazy reactHost;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Only wraps a LazyInitializer that is bound to this application; the constructor itself does
     * no other work.
     */
    public MainApplication() {
        reactHost = LazyKt.lazy(new LazyInitializer(24, this));
    }

    /** The React host, built from the application on first use. */
    @Override
    public ReactHost getReactHost() {
        return (ReactHost) reactHost.getValue();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cache is filled only while it is null. Each registry entry is loaded and an empty
        // list is appended for it, so three entries still produce an empty cached list. Later
        // calls reuse whatever list is stored.
        Iterable listeners = ListenerCache.listeners;
        if (listeners == null) {
            Iterable entries = Registry.entries();
            ArrayList collected = new ArrayList<>();
            for (RegistryEntry entry : (Iterable<RegistryEntry>) entries) {
                entry.load();
                List loaded = Collections.EMPTY_LIST;
                CollectionsKt.addAll(collected, loaded);
            }
            ListenerCache.listeners = collected;
            listeners = collected;
        }
        // No listeners are expected; any entry is treated as an error.
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            // The exception is built from the iterator and thrown out of the lifecycle callback.
            throw Failures.unexpected(iterator);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ReleaseChannel channel;
        try {
            // Locale.ROOT makes the upper-casing independent of the device locale, so this always
            // yields "STABLE". If the enum has no constant with that name, valueOf throws and the
            // catch falls back to STABLE.
            String name = "stable".toUpperCase(Locale.ROOT);
            channel = ReleaseChannel.valueOf(name);
        } catch (IllegalArgumentException e) {
            channel = ReleaseChannel.STABLE;
        }
        ChannelConfig.releaseChannel = channel;

        try {
            OpenSourceMergedSoMapping mapping = OpenSourceMergedSoMapping.INSTANCE;
            // The mapping is written to SoLoader's static field under the SoLoader class lock,
            // before init, so init runs with it already set.
            synchronized (SoLoader.class) {
                SoLoader.externalSoMapping = mapping;
            }
            SoLoader.init(this, 0);
        } catch (IOException e) {
            // On an IOException the error goes to Throwables.propagate and onCreate returns.
            // Feature flags, AppSupport and the listener check are then all skipped.
            Throwables.propagate(e);
            return;
        }

        // Ordinal 0 installs DefaultFeatureFlagsProvider, and ordinals 1 and 2 install
        // FeatureFlagsProvider with argument 0 and 1 respectively. Any other ordinal calls
        // BranchErrors.noMatch and leaves onCreate early.
        switch (ChannelConfig.releaseChannel.ordinal()) {
            case 0:
                ReactNativeFeatureFlagsCxxInterop.override(new DefaultFeatureFlagsProvider(0));
                break;
            case 1:
                ReactNativeFeatureFlagsCxxInterop.override(new FeatureFlagsProvider(0));
                break;
            case 2:
                ReactNativeFeatureFlagsCxxInterop.override(new FeatureFlagsProvider(1));
                break;
            default:
                BranchErrors.noMatch();
                return;
        }

        // These steps run only after the flag override, because each branch above either breaks to
        // here or returns.
        AppSupport.initialize();
        WindowUtilKt.setEdgeToEdgeFeatureFlagOn();

        // This is the same fill-once-and-check sequence as in onConfigurationChanged, working on
        // the same static cache.
        Iterable listeners = ListenerCache.listeners;
        if (listeners == null) {
            Iterable entries = Registry.entries();
            ArrayList collected = new ArrayList<>();
            for (RegistryEntry entry : (Iterable<RegistryEntry>) entries) {
                entry.load();
                List loaded = Collections.EMPTY_LIST;
                CollectionsKt.addAll(collected, loaded);
            }
            ListenerCache.listeners = collected;
            listeners = collected;
        }
        // No listeners are expected; any entry is treated as an error.
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            throw Failures.unexpected(iterator);
        }
    }
}
