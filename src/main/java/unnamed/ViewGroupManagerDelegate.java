/*
 * Declares child-view operations for a parent view; removeAllViews is built only from
 * getChildCount and removeViewAt.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;

public interface ViewGroupManagerDelegate extends ViewParentDelegate {

    void addView(View parent, View child, int index);

    View getChildAt(View parent, int index);

    int getChildCount(View parent);

    default void removeAllViews(View parent) {
        parent.getClass();
        UiThreadUtil.assertOnUiThread();
        // Must run on the UI thread; removing from the last index down keeps the remaining indices
        // valid.
        for (int index = getChildCount(parent) - 1; index >= 0; index--) {
            removeViewAt(parent, index);
        }
    }

    void removeViewAt(View parent, int index);
}
