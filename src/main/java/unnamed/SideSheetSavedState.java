/*
 * Parcelable saved state that adds one int after the base state. The int is copied from
 * sideSheetBehavior.h when saving and read back from the parcel when restoring.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends SavedStateBase {

	public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new IndexedCreator(6);
	public final int sheetState;

	public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
		super(parcel, classLoader);
		// Read after super has consumed the base fields, matching the order that writeToParcel
		// writes.
		this.sheetState = parcel.readInt();
	}

	@Override
	public final void writeToParcel(Parcel parcel, int capability) {
		super.writeToParcel(parcel, capability);
		parcel.writeInt(this.sheetState);
	}

	public SideSheetSavedState(SideSheetBehavior sideSheetBehavior) {
		super(AbsSavedState.EMPTY_STATE);
		this.sheetState = sideSheetBehavior.h;
	}
}
