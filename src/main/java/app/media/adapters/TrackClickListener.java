package app.media.adapters;

import android.view.View;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.adapters.EitvBaseAdapter$OnItemSelectedListener;

public final class TrackClickListener implements View.OnClickListener {
    public final AudioTrackViewHolder holder;
    public final EitvBaseAdapter$OnItemSelectedListener listener;

    public TrackClickListener(AudioTrackViewHolder audioTrackViewHolder, EitvBaseAdapter$OnItemSelectedListener eitvBaseAdapter$OnItemSelectedListener) {
        this.holder = audioTrackViewHolder;
        this.listener = eitvBaseAdapter$OnItemSelectedListener;
    }

    @Override
    public final void onClick(View view) {
        GeneralMediaInfo.AudioTrack selectedItem = (GeneralMediaInfo.AudioTrack) view.getTag();
        LanguageAdapter lang = this.holder.owner;
        String id = selectedItem.text;
        if (!lang.selectedId.equals(id)) {
            lang.selectedId = id;
            // Sends the update payload to every row, so g only refreshes check icons and does not
            // rebind.
            lang.a.d(0, lang.b(), lang.updatePayload);
            this.listener.onItemClicked(view.getTag());
        }
    }
}
