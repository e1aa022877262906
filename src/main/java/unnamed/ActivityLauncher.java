/*
 * Adapts ActivityContent.render to a two-argument function that takes a RenderScope and an
 * Integer.
 */
package unnamed;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActivityLauncher implements Function2 {
    public final int variant;
    public final Activity activity;

    /**
     * The middle constructor argument is discarded.
     */
    public ActivityLauncher(Activity activity, int ignored, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int variant = this.variant;
        RenderScope scope = (RenderScope) p0;
        ((Integer) p1).getClass();
        // Both branches are identical: each renders the activity with FlagUtils.updateChanged(1),
        // and the Integer argument is only null-checked.
        switch (variant) {
            case 0:
                {
                    int flags = FlagUtils.updateChanged(1);
                    ActivityContent.render(activity, scope, flags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int flags = FlagUtils.updateChanged(1);
                    ActivityContent.render(activity, scope, flags);
                    return Unit.INSTANCE;
                }
        }
    }
}
