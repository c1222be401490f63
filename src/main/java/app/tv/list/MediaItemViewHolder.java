/*
 * Finds and keeps the views of one media item card for ContentGridPresenter. It colours the name
 * and description with the instance's body font colour and the progress bar with the application
 * instance's primary background. Colouring is skipped while the presenter's instance is null. It
 * then attaches ChannelFocusListener type 1 to the outer layout.
 */
package app.tv.list;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

public final class MediaItemViewHolder extends Presenter.ViewHolder {
    public final ImageView image;
    public final ImageView ratingImage;
    public final TextView nameText;
    public final TextView descText;
    public final ProgressBar progress;
    public final CardView card;
    public final LinearLayout mainLayout;
    public final LinearLayout infoLayout;

    public final ContentGridPresenter adapter;

    public MediaItemViewHolder(ContentGridPresenter adapter, View v) {
        super(v);

        this.adapter = adapter;

        mainLayout = v.findViewById(R.id.general_media_item_main_layout);
        card = v.findViewById(R.id.general_media_item_card);
        image = v.findViewById(R.id.general_media_item_image);
        infoLayout = v.findViewById(R.id.general_media_item_info);
        nameText = v.findViewById(R.id.general_media_item_info_name);
        descText = v.findViewById(R.id.general_media_item_info_desc);
        progress = v.findViewById(R.id.general_media_item_progress);
        ratingImage = v.findViewById(R.id.general_media_item_parental_rating);

        if (adapter.instance != null) {
            int textColor = Color.parseColor(adapter.instance.instanceInfo.color_body_font);
            // Both colour strings must parse with Color.parseColor, which throws on a malformed
            // value.
            int progressColor = Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg);

            nameText.setTextColor(textColor);
            descText.setTextColor(textColor);
            progress.getProgressDrawable().setTint(progressColor);
        }

        // Type 1 makes the listener cast this holder to MediaItemViewHolder and style the card
        // inside the layout.
        mainLayout.setOnFocusChangeListener(new ChannelFocusListener(this, 1));
    }
}
