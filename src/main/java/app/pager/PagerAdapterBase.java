/*
 * Abstract base for pager adapters: subclasses report the item count, set the primary item and
 * finish an update against a ViewPager, and mObservable is the shared DataSetObservable that
 * observers register with.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

public abstract class PagerAdapterBase {

    public final DataSetObservable mObservable = new DataSetObservable();

    /**
     * Only synchronizes on the adapter; the observer is not kept.
     */
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
        }
    }

    public abstract void finishUpdate(ViewPager container);

    public abstract void setPrimaryItem(ViewPager container, Object object);

    public abstract int getCount();

    public abstract void notifyChanged();
}
