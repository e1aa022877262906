/*
 * Dialog key listener that acts only on key release. Back and escape run the dismiss action, and
 * other key releases are forwarded to the React context's current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.facebook.react.bridge.ReactContext;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BackAction onBack;
    public final DialogHostView host;

    public BackKeyListener(BackAction onBack, DialogHostView host) {
        this.onBack = onBack;
        this.host = host;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.getClass();
        event.getClass();
        // Only ACTION_UP (1) is handled. Key-down events are left unconsumed.
        if (event.getAction() != 1) {
            return false;
        }
        // back and escape dismiss; other keys go to the current activity
        if (keyCode == 4 || keyCode == 111) {
            this.onBack.invoke();
            return true;
        }
        ReactContext reactContext = (ReactContext) this.host.getContext();
        reactContext.getClass();
        Activity currentActivity = reactContext.getCurrentActivity();
        // With no attached activity the key stays unconsumed.
        return currentActivity != null && currentActivity.onKeyUp(keyCode, event);
    }
}
