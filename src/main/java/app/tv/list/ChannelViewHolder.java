/*
 * Keeps one channel card's views and its ChannelAdapter, starts the card dimmed to 0.4 opacity,
 * and attaches ChannelFocusListener type 0 to the outer layout, so focus on the layout drives how
 * the card inside it is drawn.
 */
package app.tv.list;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

import com.telraren.vntplay.R;

public final class ChannelViewHolder extends Presenter.ViewHolder {
    public final ChannelAdapter adapter;
    public final CardView card;
    public final ImageView image;

    public ChannelViewHolder(ChannelAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        View mainLayout = v.findViewById(R.id.channel_list_item_main_layout);
        card = v.findViewById(R.id.channel_list_item_card);
        image = v.findViewById(R.id.channel_list_item_image);

        card.setAlpha(0.4f);

        mainLayout.setOnFocusChangeListener(new ChannelFocusListener(this, 0));
    }
}
