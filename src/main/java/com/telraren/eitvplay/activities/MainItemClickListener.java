package com.telraren.eitvplay.activities;

import android.widget.ProgressBar;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;

/**
 * Both modes open the clicked item the same way. row must be a p0_2.
 */
final public class MainItemClickListener implements OnItemViewClickedListener {
    public final MainActivity activity;

    public final int mode;

    public MainItemClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void i(l0_2 itemViewHolder, Object item, Object row) {
        switch (this.mode) {
            case 0:
                ProgressBar progressBar = MainActivity.progressBar;
                this.activity.openItem(item, (p0_2) row);
                return;
            default:
                ProgressBar progressBar2 = MainActivity.progressBar;
                this.activity.openItem(item, (p0_2) row);
                return;
        }
    }
}
