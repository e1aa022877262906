/*
 * Installs the androidx splash screen on an activity and holds it while a keep condition says so.
 */
package unnamed;

import android.app.Activity;

import androidx.core.splashscreen.SplashScreen;

public class SplashController {
    private final Activity activity;
    private SplashScreen splashScreen;

    public SplashController(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        splashScreen = SplashScreen.installSplashScreen(activity);
    }

    public void setKeepOnScreenCondition(SplashScreen.KeepOnScreenCondition condition) {
        splashScreen.setKeepOnScreenCondition(condition);
    }
}
