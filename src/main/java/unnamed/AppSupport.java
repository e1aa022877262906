/*
 * Application-wide set-up that runs after the feature flags are installed: loads the app's own
 * native modules library through SoLoader, which MainApplication has initialised by then.
 */
package unnamed;

import com.facebook.soloader.SoLoader;

public final class AppSupport {
    private AppSupport() {
    }

    public static void initialize() {
        SoLoader.loadLibrary("appmodules");
    }
}
