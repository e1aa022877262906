/*
 * Exposes an overflow string and an inset Rect that is set from four ints.
 */
package unnamed;

import android.graphics.Rect;

public interface OverflowHolder {
	String getOverflow();
	Rect getOverflowInset();
	void setOverflowInset(int i, int i2, int i3, int i4);
}
