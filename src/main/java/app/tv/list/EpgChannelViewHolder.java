/*
 * Finds and keeps the views of one guide row and colours them from instance settings. Text takes
 * the adapter instance's primary font colour, and the progress bar takes the application
 * instance's primary background. The constructor colours only when adapter.instance is set, so a
 * holder made earlier keeps the layout's colours. EpgFocusListener calls updateProgressTint to
 * swap the bar between those two colours.
 */
package app.tv.list;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

/**
 * Views of one EPG row. Colours come from both the adapter's instance and
 * EitvApplication.application.
 */
public final class EpgChannelViewHolder extends Presenter.ViewHolder {
    public final CardView card;
    public final TextView title;
    public final TextView startText;
    public final TextView endText;
    public final TextView afterText;
    public final TextView nowText;
    public final TextView nowProgramText;
    public final TextView afterProgramText;
    public final ImageView logo;
    public final ProgressBar progress;

    public final EpgAdapter adapter;

    public EpgChannelViewHolder(EpgAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        // The row's outer layout; EpgAdapter attaches its focus and key listeners to it and
        // resizes it.
        card = v.findViewById(R.id.epg_channel_item_main_layout);
        logo = v.findViewById(R.id.epg_channel_item_channel_image);
        title = v.findViewById(R.id.epg_channel_item_title_text);
        progress = v.findViewById(R.id.epg_channel_item_seekbar);
        afterText = v.findViewById(R.id.epg_channel_item_after);
        nowText = v.findViewById(R.id.epg_channel_item_now);
        startText = v.findViewById(R.id.epg_channel_item_program_start);
        endText = v.findViewById(R.id.epg_channel_item_program_end);
        nowProgramText = v.findViewById(R.id.epg_channel_item_program_now_text);
        afterProgramText = v.findViewById(R.id.epg_channel_item_program_after_text);

        if (adapter.instance != null) {
            int textColor = Color.parseColor(adapter.instance.instanceInfo.color_primary_font);
            int progressColor = Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg);

            title.setTextColor(textColor);
            afterText.setTextColor(textColor);
            nowText.setTextColor(textColor);
            startText.setTextColor(textColor);
            endText.setTextColor(textColor);
            nowProgramText.setTextColor(textColor);
            afterProgramText.setTextColor(textColor);
            // Unfocused bar colour, the same one updateProgressTint(false) sets.
            progress.getProgressDrawable().setTint(progressColor);
        }
    }

    /**
     * A focused row gets the bar in the font colour, which contrasts with the primary background
     * that EpgFocusListener gives the card then. adapter.instance must be set before this is
     * called.
     */
    public final void updateProgressTint(boolean hasFocus) {
        int primaryFontColor = Color.parseColor(adapter.instance.instanceInfo.color_primary_font);
        int primaryBgColor = Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg);
        progress.getProgressDrawable().setTint(hasFocus ? primaryFontColor : primaryBgColor);
    }
}
