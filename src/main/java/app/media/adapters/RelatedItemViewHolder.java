/*
 * Plain holder for one related-content row, with fields for its layout, text, images and listener.
 */
package app.media.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields are filled in RelatedContentAdapter.onCreateViewHolder; tag holds the adapter's selection listener.
 */
public final class RelatedItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rowLayout;
    /**
     * Typed as Object, so the click handler casts it to OnItemSelectedListener.
     */
    public Object tag;
    public ImageView lockIcon;
    public TextView nameView;
    public ImageView thumbView;

    public RelatedItemViewHolder(View itemView) {
        super(itemView);
    }
}
