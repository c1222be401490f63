/*
 * Shared focus handler for four kinds of leanback card holder, picked by the type given at
 * construction. The holder is cast to the class that type implies, so the pair must match or the
 * cast throws ClassCastException. On focus, channel, media and profile cards get the selector
 * foreground tinted with the instance's body font colour and an 8dp corner radius. When focus
 * leaves, they drop the foreground and return to 6dp. Channel cards also handle opacity and can
 * claim ChannelAdapter's selection, while banner cards only swap an untinted foreground.
 */
package app.tv.list;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.vntplay.R;

public final class ChannelFocusListener implements View.OnFocusChangeListener {
    // Holder kind: 0 channel, 1 media item, 2 profile, anything else banner.
    public final int type;
    public final Presenter.ViewHolder holder;

    public ChannelFocusListener(Presenter.ViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (type) {
            case 0:
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;

                ChannelAdapter adapter = channelViewHolder.adapter;
                CardView card = channelViewHolder.card;
                DisplayMetrics channelMetrics = v.getResources().getDisplayMetrics();

                if (hasFocus) {
                    card.setForeground(v.getResources().getDrawable(R.drawable.general_media_item_selector, null));
                    // Color.parseColor throws IllegalArgumentException on a malformed string, so
                    // the instance's colour must be in a form such as #RRGGBB.
                    card.getForeground().setTint(Color.parseColor(adapter.instance.instanceInfo.color_body_font));
                    // applyDimension turns dp into pixels with the display density; for example,
                    // 8dp at density 2.0 gives 16px.
                    card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, channelMetrics));
                    card.setAlpha(1f);

                    // Only the first card focused after awaitingSelection is set claims the
                    // selection, taking its channel from the tag written during binding.
                    if (adapter.awaitingSelection) {
                        adapter.selectedChannel = (ChannelInfo) card.getTag();
                        adapter.selectedHolder = channelViewHolder;
                        adapter.awaitingSelection = false;
                    }
                } else {
                    card.setForeground(null);
                    card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, channelMetrics));

                    // Reference comparison with the selected channel: the selected card stays
                    // fully opaque after losing focus, and any other card goes back to the 0.4
                    // dimming used at bind time.
                    if (card.getTag() != adapter.selectedChannel) {
                        card.setAlpha(0.4f);
                    }
                }

                break;
            case 1:
                // Media cards get the same look as channel cards but touch no opacity or selection
                // state.
                MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) holder;

                CardView mediaCard = mediaItemViewHolder.card;
                DisplayMetrics mediaMetrics = v.getResources().getDisplayMetrics();

                if (hasFocus) {
                    mediaCard.setForeground(v.getResources().getDrawable(R.drawable.general_media_item_selector, null));
                    mediaCard.getForeground().setTint(Color.parseColor(mediaItemViewHolder.adapter.instance.instanceInfo.color_body_font));
                    mediaCard.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mediaMetrics));
                } else {
                    mediaCard.setForeground(null);
                    mediaCard.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mediaMetrics));
                }

                break;
            case 2:
                // Profile cards behave like media cards, reaching the instance colour through the
                // holder's ContentGridPresenter.
                ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;

                CardView profileCard = profileViewHolder.card;
                DisplayMetrics profileMetrics = v.getResources().getDisplayMetrics();

                if (hasFocus) {
                    profileCard.setForeground(v.getResources().getDrawable(R.drawable.general_media_item_selector, null));
                    profileCard.getForeground().setTint(Color.parseColor(profileViewHolder.adapter.instance.instanceInfo.color_body_font));
                    profileCard.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, profileMetrics));
                } else {
                    profileCard.setForeground(null);
                    profileCard.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, profileMetrics));
                }

                break;
            default:
                // Any type other than 0, 1 or 2 lands here, so the holder must be a
                // BannerViewHolder.
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                if (hasFocus) {
                    // No tint is applied here, so the selector keeps its resource colours, and the
                    // radius is left alone.
                    bannerViewHolder.cardView.setForeground(v.getResources().getDrawable(R.drawable.general_media_item_selector));
                } else {
                    bannerViewHolder.cardView.setForeground(null);
                }

                break;
        }
    }
}
