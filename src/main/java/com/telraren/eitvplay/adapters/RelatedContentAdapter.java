/*
 * Shows related media as RecyclerView cards, each with a name, a thumbnail and a lock badge. The
 * item reaches the focus and click listeners through the card layout's tag, which onBindViewHolder
 * sets. Focusing a card reports the item as selected. Clicking reports it as clicked unless it is
 * blocked. Binding the last position asks the bottom listener for more, and addMedias appends
 * items that are not already present.
 */
package com.telraren.eitvplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.R;
import images.ImageLoader;

import java.util.List;

public class RelatedContentAdapter extends EitvBaseAdapter {

    private Context context;
    /**
     * This list is shared: addMedias appends to it directly, and getItemCount treats null as
     * empty.
     */
    public List<GeneralMediaInfo> items;

    public RelatedContentAdapter(Context context, List<GeneralMediaInfo> items, OnItemSelectedListener selectedListener, OnListReachBottomListener endListener) {
        super(selectedListener, endListener);
        this.context = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout related_media_layout;
        TextView nameField;
        ImageView thumbField;
        ImageView mediaLockedThumb;

        OnItemSelectedListener listener;

        ViewHolder(View view, OnItemSelectedListener listener) {
            super(view);
            this.listener = listener;

            related_media_layout = view.findViewById(R.id.related_media_layout);
            nameField = view.findViewById(R.id.related_media_name);
            thumbField = view.findViewById(R.id.related_media_thumb);
            mediaLockedThumb = view.findViewById(R.id.related_media_locked);

            // Focus drives the selected state, so the card's selected look follows focus. Only
            // gaining focus reports the item.
            related_media_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        view.setSelected(true);

                        if (listener != null) {
                            listener.onItemSelected((GeneralMediaInfo)view.getTag());
                        }
                    }
                    else {
                        view.setSelected(false);
                    }
                }
            });

            related_media_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The tag is the item stored in onBindViewHolder. Blocked items swallow
                        // the click, so locked content is never opened from here.
                        GeneralMediaInfo mediaInfo = (GeneralMediaInfo)view.getTag();
                        if (mediaInfo.playlist_blocked) {
                            return;
                        }

                        listener.onItemClicked(mediaInfo);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.related_content_item, parent, false);
        view.setPadding(5,5,5,5);
        return new ViewHolder(view, getSelectedListener());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        GeneralMediaInfo item = items.get(position);

        vh.nameField.setText(item.name);
        ImageLoader.loadImage(context, item.thumb_url, vh.thumbField);
        // The focus and click listeners read the item back from this tag.
        vh.related_media_layout.setTag(item);

        // Only the first card is marked selected at bind time. Other positions keep whatever
        // selected state their recycled view already had.
        if (position == 0) {
            vh.related_media_layout.setSelected(true);
        }

        // Pay-per-view items the user has not bought are flagged as blocked on the model object
        // itself. Nothing here clears the flag again.
        if (item.tvod_enabled && !item.tvod_user) {
            item.playlist_blocked = true;
        }

        if (item.playlist_blocked) {
            vh.mediaLockedThumb.setVisibility(View.VISIBLE);
        }
        else {
            vh.mediaLockedThumb.setVisibility(View.GONE);
        }

        // Fires every time the last position is bound, for example position 19 of 20 items, so it
        // can fire more than once.
        if (position == items.size() - 1) {
            if (getBottomListener() != null) {
                getBottomListener().onListReachBottom();
            }
        }
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    public void addMedias(List<GeneralMediaInfo> medias) {
        for (GeneralMediaInfo media : medias) {
            // contains uses GeneralMediaInfo equality, so a media equal to one already in the list
            // is skipped. No change notification is sent here.
            if (!items.contains(media)) {
                items.add(media);
            }
        }
    }
}
