package app.media.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.b1_2;

/**
 * Fields are filled in RelatedContentAdapter.h; tag holds the adapter's selection listener.
 */
public final class RelatedItemViewHolder extends b1_2 {
    public LinearLayout rowLayout;
    public Object tag;
    public ImageView lockIcon;
    public TextView nameView;
    public ImageView thumbView;

    public RelatedItemViewHolder(View itemView) {
        super(itemView);
    }
}
