/*
 * Binds related media items into rows with a name, a thumbnail and a lock icon. Rows are built by
 * onCreateViewHolder and filled by onBindViewHolder. A click reports the row's GeneralMediaInfo to
 * the selection listener. Binding the last position calls the reach-bottom listener so the host
 * can load more. The activity field is used both to inflate rows and to load images.
 */
package app.media.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.activities.PlaylistDetailsActivity;
import com.telraren.eitvplay.activities.ViewFocusListener;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

import images.ImageLoader;

import java.util.List;

final public class RelatedContentAdapter extends BaseSelectionAdapter {
    public List items;
    public PlaylistDetailsActivity activity;

    public RelatedContentAdapter(EitvBaseAdapter.OnItemSelectedListener listener, PlaylistDetailsActivity playlistDetailsActivity) {
        // The activity goes to the base class only as the reach-bottom listener, and the activity
        // field is assigned separately.
        super(listener, playlistDetailsActivity);
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RelatedItemViewHolder relatedItemViewHolder = (RelatedItemViewHolder) holder;
        GeneralMediaInfo generalMediaInfo = (GeneralMediaInfo) this.items.get(position);
        TextView nameView = relatedItemViewHolder.nameView;
        ImageView lockIcon = relatedItemViewHolder.lockIcon;
        nameView.setText(generalMediaInfo.name);
        ImageLoader.load(this.activity, generalMediaInfo.thumb_url, relatedItemViewHolder.thumbView);
        relatedItemViewHolder.rowLayout.setTag(generalMediaInfo);
        // Only position 0 is marked selected here. No other position changes its selected state.
        if (position == 0) {
            relatedItemViewHolder.rowLayout.setSelected(true);
        }
        // This writes into the model itself. An item with TVOD enabled that the user has not
        // bought keeps playlist_blocked true from then on.
        if (generalMediaInfo.tvod_enabled && !generalMediaInfo.tvod_user) {
            generalMediaInfo.playlist_blocked = true;
        }
        if (generalMediaInfo.playlist_blocked) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        // Fires each time the last row is bound. With 20 items this happens at position 19, and it
        // happens again if that row is rebound.
        if (position == this.items.size() - 1) {
            EitvBaseAdapter.OnListReachBottomListener reachBottom = this.reachBottomListener;
            if (reachBottom != null) {
                reachBottom.onListReachBottom();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // activity must be set before the first holder is made; onBindViewHolder also uses it to load thumbnails.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.related_content_item, viewGroup, false);
        // setPadding takes raw pixels, so the padding is 5 px and is not scaled by density.
        itemView.setPadding(5, 5, 5, 5);
        RelatedItemViewHolder holder = new RelatedItemViewHolder(itemView);
        holder.tag = this.selectionListener;
        LinearLayout rowLayout = itemView.findViewById(R.id.related_media_layout);
        holder.rowLayout = rowLayout;
        holder.nameView = itemView.findViewById(R.id.related_media_name);
        holder.thumbView = itemView.findViewById(R.id.related_media_thumb);
        holder.lockIcon = itemView.findViewById(R.id.related_media_locked);
        rowLayout.setOnFocusChangeListener(new ViewFocusListener(holder.tag, 5));
        // Sends the row's tag, which onBindViewHolder sets to the item's GeneralMediaInfo.
        rowLayout.setOnClickListener(v -> ((EitvBaseAdapter.OnItemSelectedListener) holder.tag).onItemClicked(v.getTag()));
        return holder;
    }
}
