/*
 * Hosts the React screen and installs a splash screen before the base activity is created,
 * choosing the modern splash controller on SDK 31 and above and the older one below that. On SDK
 * 30 and below, a back press moves the whole task to the background, and the default behaviour
 * runs only when that move fails.
 */
package icu.laplace.backtrace;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactMarker;

import unnamed.KeepCondition;
import unnamed.ModernSplashController;
import unnamed.PreDrawCallback;
import unnamed.SplashController;
import unnamed.SplashState;

public final class MainActivity extends ReactActivity {
    @Override
    public final void invokeDefaultOnBackPressed() {
        // Up to Android 11 the task is sent to the back instead of finishing the activity.
        if (Build.VERSION.SDK_INT <= 30) {
            if (!moveTaskToBack(false)) {
                super.invokeDefaultOnBackPressed();
            }
        } else {
            super.invokeDefaultOnBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        SplashController controller = Build.VERSION.SDK_INT >= 31 ? new ModernSplashController(this) : new SplashController(this);
        // The controller is installed, and its listeners and keep condition are attached, before
        // super.onCreate runs.
        controller.install();
        ReactMarker.addListener(SplashState.markerListener);
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new PreDrawCallback(4, content));
        controller.setKeepOnScreenCondition(new KeepCondition(12));
        // super.onCreate receives null instead of the incoming bundle, so the base class never
        // restores saved instance state.
        super.onCreate(null);
    }
}
