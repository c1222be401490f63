/*
 * Leanback presenter for a grid of channel cards in which one channel is marked selected.
 * onCreateViewHolder derives the item size from the screen width and column count into itemWidth
 * and itemHeight. onBindViewHolder applies that size to each card, loads its thumbnail and sets
 * its opacity. The selection fields are shared with ChannelFocusListener, which claims the
 * selection on focus while awaitingSelection is true, and binding records the holder of the
 * selected channel.
 */
package app.tv.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

import images.ImageLoader;
import app.widget.ItemLayoutParams;

public final class ChannelAdapter extends Presenter {
    /**
     * Compared by reference with the bound items, so it must be the very object the list holds,
     * not an equal copy.
     */
    public ChannelInfo selectedChannel;
    /**
     * While true, the next card to gain focus becomes the selected channel, and
     * ChannelFocusListener then clears this flag.
     */
    public boolean awaitingSelection;
    public Presenter.ViewHolder selectedHolder;

    public Instance instance;
    public FragmentActivity activity;
    public LayoutInflater inflater;
    public int columns;
    /**
     * Written only by onCreateViewHolder and only when columns is positive; until then it keeps
     * its previous value.
     */
    public int itemWidth;
    public int itemHeight;

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Square items: 55% of the shared width, less 11%, split across the columns.
        double viewWidth = (int) Math.round(EitvApplication.screenWidth * 0.55);
        // Example: screenWidth 1920 gives viewWidth 1056, less 11% is 939.84, and over 4 columns
        // each item is 235. With 0 columns the size is kept only when columns > 0.
        int itemSize = Math.round((float) (viewWidth - 0.11 * viewWidth) / columns);

        if (columns > 0) {
            itemWidth = itemSize;
            itemHeight = itemSize;
        }

        View v = inflater.inflate(R.layout.channel_list_item_layout, parent, false);

        return new ChannelViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof ChannelViewHolder) {
            ChannelViewHolder holder = (ChannelViewHolder) viewHolder;

            ImageView image = holder.image;
            ChannelInfo channel = (ChannelInfo) item;
            View card = holder.card;

            // The tag lets ChannelFocusListener read the channel back from the card when the card
            // gains focus.
            card.setTag(item);

            card.setLayoutParams(new ItemLayoutParams(holder.adapter.itemWidth, holder.adapter.itemHeight));

            if (channel.type.equals("hdhomerun")) {
                image.setPadding(5, 5, 5, 5);
            } else {
                image.setPadding(0, 0, 0, 0);
            }

            ImageLoader.loadImage(holder.adapter.activity, channel.thumb_url, image, true, false);

            // The selected card is fully opaque and the others are dimmed to 0.4; a card that
            // gains focus is raised to 1 by the focus listener.
            card.setAlpha(holder.adapter.selectedChannel == item ? 1f : 0.4f);

            if (holder.adapter.selectedChannel == item) {
                holder.adapter.selectedHolder = holder;
            }
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        if (viewHolder instanceof ChannelViewHolder) {
            ImageView image = ((ChannelViewHolder) viewHolder).image;

            // Dropping the drawable keeps a recycled card from showing the previous channel's logo
            // while the next image loads.
            image.setImageDrawable(null);
        }
    }
}
