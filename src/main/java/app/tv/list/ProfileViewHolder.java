/*
 * Finds and keeps the views of one profile card for ContentGridPresenter, styles the name through
 * ViewUtils.applyTextStyle, and attaches ChannelFocusListener type 2 to the outer layout so that
 * focus there highlights the card inside it.
 */
package app.tv.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

import com.telraren.vntplay.R;

import ui.ViewUtils;

public final class ProfileViewHolder extends Presenter.ViewHolder {
    public final ImageView image;
    public final TextView nameText;
    public final CardView card;
    public final LinearLayout mainLayout;

    public final ContentGridPresenter adapter;

    public ProfileViewHolder(ContentGridPresenter adapter, View v) {
        super(v);

        this.adapter = adapter;

        mainLayout = v.findViewById(R.id.profile_item_main_layout);
        card = v.findViewById(R.id.profile_item_card);
        image = v.findViewById(R.id.profile_item_image);
        nameText = v.findViewById(R.id.profile_item_name);

        ViewUtils.applyTextStyle(nameText);

        mainLayout.setOnFocusChangeListener(new ChannelFocusListener(this, 2));
    }
}
