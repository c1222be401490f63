/*
 * Base for RecyclerView adapters that keeps a focus-and-click listener and an end-of-list
 * listener, both fixed at construction. Subclasses bind their own views and read the listeners
 * through the getters to report events.
 */
package com.telraren.eitvplay.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

/**
 * RecyclerView adapter that reports focused and clicked items and the end of the list.
 */
public abstract class EitvBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both listeners are final and set only in the constructor, so an adapter cannot be given new
     * ones later.
     */
    private final OnItemSelectedListener selectedListener;
    private final OnListReachBottomListener bottomListener;

    public EitvBaseAdapter(OnItemSelectedListener selectedListener, OnListReachBottomListener bottomListener) {
        this.selectedListener = selectedListener;
        this.bottomListener = bottomListener;
    }

    public OnItemSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public OnListReachBottomListener getBottomListener() {
        return bottomListener;
    }

    public interface OnItemSelectedListener {
        /** The item took focus. */
        void onItemSelected(GeneralMediaInfo item);

        /** The item was clicked. */
        void onItemClicked(Object item);
    }

    /**
     * No-argument callback for reaching the end of the list; the subclass decides when to fire it.
     */
    public interface OnListReachBottomListener {
        void onListReachBottom();
    }
}
