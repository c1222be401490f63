/*
 * Leanback row click listener that forwards the clicked item and its row to MainActivity.openItem.
 * The presenter and row view holders are not used.
 */
package com.telraren.eitvplay.activities;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

/**
 * Both modes open the clicked item the same way.
 */
final public class MainItemClickListener implements OnItemViewClickedListener {
    public final MainActivity activity;

    public final int mode;

    public MainItemClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        switch (this.mode) {
            case 0:
                // The item and row are passed exactly as received, so the type checks on the item
                // are left to openItem.
                this.activity.openItem(item, row);
                return;
            default:
                this.activity.openItem(item, row);
                return;
        }
    }
}
