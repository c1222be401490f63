/*
 * Handles a click on an audio-track row. It reads the AudioTrack from the row's tag and makes its
 * text the adapter's selectedId. It then refreshes the check icons and reports the track to the
 * listener.
 */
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
        LanguageAdapter adapter = this.holder.owner;
        String id = selectedItem.text;
        // Clicking the track that is already selected changes nothing and does not call the
        // listener.
        if (!adapter.selectedId.equals(id)) {
            adapter.selectedId = id;
            // Sends the update payload to every row, so the payload bind only refreshes check icons and does not
            // rebind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), adapter.updatePayload);
            this.listener.onItemClicked(view.getTag());
        }
    }
}
