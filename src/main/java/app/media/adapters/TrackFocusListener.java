/*
 * Restyles an audio-track row on focus change: full opacity and bold when focused, half opacity
 * and normal weight when not. It then recomputes the row's check icon.
 */
package app.media.adapters;

import android.graphics.Typeface;
import android.view.View;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

public final class TrackFocusListener implements View.OnFocusChangeListener {
    public final AudioTrackViewHolder holder;

    public TrackFocusListener(AudioTrackViewHolder audioTrackViewHolder) {
        this.holder = audioTrackViewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.holder.nameView.setAlpha(1.0f);
            this.holder.nameView.setTypeface(null, Typeface.BOLD);
        } else {
            this.holder.nameView.setAlpha(0.5f);
            this.holder.nameView.setTypeface(null, Typeface.NORMAL);
        }
        // The view's tag must already be the AudioTrack set by onBindViewHolder. A row that gets
        // focus before binding would fail on the cast or on the null tag.
        this.holder.updateChecked(((GeneralMediaInfo.AudioTrack) view.getTag()).text);
    }
}
