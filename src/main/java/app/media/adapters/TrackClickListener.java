package app.media.adapters;

import android.view.View;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;

public final class TrackClickListener implements View.OnClickListener {
    public final AudioTrackViewHolder holder;
    public final EitvBaseAdapter.OnItemSelectedListener listener;

    public TrackClickListener(AudioTrackViewHolder audioTrackViewHolder, EitvBaseAdapter.OnItemSelectedListener listener) {
        this.holder = audioTrackViewHolder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        GeneralMediaInfo.AudioTrack selectedItem = (GeneralMediaInfo.AudioTrack) view.getTag();
        LanguageAdapter lang = this.holder.owner;
        String id = selectedItem.text;
        if (!lang.selectedId.equals(id)) {
            lang.selectedId = id;
            // Sends the update payload to every row, so the payload bind only refreshes check icons and does not
            // rebind.
            lang.notifyItemRangeChanged(0, lang.getItemCount(), lang.updatePayload);
            this.listener.onItemClicked(view.getTag());
        }
    }
}
