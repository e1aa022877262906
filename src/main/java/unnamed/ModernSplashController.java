/*
 * The splash controller for SDK 31 and above, where androidx's splash screen runs on the platform's
 * own splash screen.
 */
package unnamed;

import android.app.Activity;

public final class ModernSplashController extends SplashController {
    public ModernSplashController(Activity activity) {
        super(activity);
    }
}
