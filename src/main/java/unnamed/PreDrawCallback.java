/*
 * Holds the drawing of a view while SplashState holds the splash screen, then lets it draw and
 * removes itself. The app creates it as kind 4 on the activity's content view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    private final View view;

    public PreDrawCallback(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (SplashState.enabled) {
            return false;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
