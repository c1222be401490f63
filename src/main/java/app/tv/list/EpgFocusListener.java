/*
 * Highlights a guide row when it has focus: the card takes the primary background colour and the
 * progress bar the font colour, and both revert when focus leaves.
 */
package app.tv.list;

import android.graphics.Color;
import android.view.View;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

public final class EpgFocusListener implements View.OnFocusChangeListener {
    public final EpgAdapter adapter;
    public final EpgChannelViewHolder holder;

    public EpgFocusListener(EpgAdapter adapter, EpgChannelViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Reads focus from the view rather than the hasFocus argument; View.hasFocus is also true
        // when a child of the card holds focus.
        if (v.hasFocus()) {
            holder.card.setCardBackgroundColor(Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg));
            holder.updateProgressTint(true);
        } else {
            holder.card.setCardBackgroundColor(adapter.activity.getResources().getColor(R.color.colorTransparent));
            holder.updateProgressTint(false);
        }
    }
}
