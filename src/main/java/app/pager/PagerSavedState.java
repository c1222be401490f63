/*
 * Saved state of a pager: the current position and an optional adapter state, stored on top of the
 * superclass state and rebuilt from a Parcel.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.SavedStateCreator;

import customview.AbsSavedState;

public final class PagerSavedState extends AbsSavedState {
    public int position;
    public Parcelable adapterState;

    public PagerSavedState(Parcelable superState) {
        super(superState);
    }

    public PagerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // A null loader falls back to this class's own loader so readParcelable can still create
        // the adapter state.
        if (loader == null) {
            loader = PagerSavedState.class.getClassLoader();
        }
        position = source.readInt();
        adapterState = source.readParcelable(loader);
    }

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position=" + position + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them: superclass state,
        // position, then adapter state; changing one order without the other breaks restoring.
        super.writeToParcel(dest, flags);
        dest.writeInt(position);
        dest.writeParcelable(adapterState, flags);
    }

    public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(6);
}
