/*
 * Keeps the splash screen on screen while SplashState holds it. The app creates it as kind 12.
 */
package unnamed;

import androidx.core.splashscreen.SplashScreen;

public final class KeepCondition implements SplashScreen.KeepOnScreenCondition {
    public final int kind;

    public KeepCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return SplashState.enabled;
    }
}
