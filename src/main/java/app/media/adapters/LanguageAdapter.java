/*
 * Feeds one list of either audio tracks or subtitles to a RecyclerView and tracks which entry is
 * checked through selectedId. A subtitle row is keyed by its id and an audio row by its text. A
 * full bind sets the name, tag and check icon, and it picks a default selection if none exists
 * yet. Clicks in the holders change selectedId and send updatePayload to every row. The payload
 * bind then only refreshes the check icons.
 */
package app.media.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvplay.activities.PlaylistDetailsActivity;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

import app.ui.EitvMediaPlayerFragment;

import java.util.LinkedList;
import java.util.List;

public final class LanguageAdapter extends BaseSelectionAdapter {
    /**
     * The lists are raw types. Binding casts their entries to GeneralMediaInfo.AudioTrack and
     * Subtitles.
     */
    public List audioTracks;
    public LinkedList subtitles;
    /**
     * Payload marker for a check-icon-only refresh. It is sent with notifyItemRangeChanged and
     * matched by contains in the payload bind.
     */
    public String updatePayload;
    public boolean showAudio;
    /**
     * Starts as "", meaning nothing is selected. It must never be null, because the holders call
     * equals on it.
     */
    public String selectedId;

    /**
     * Audio mode: no reach-bottom listener, and showAudio makes onCreateViewHolder build audio
     * holders.
     */
    public LanguageAdapter(EitvMediaPlayerFragment mediaPlayerFragment, List tracks) {
        super(mediaPlayerFragment, null);
        this.selectedId = "";
        this.updatePayload = "update_ui";
        this.audioTracks = tracks;
        this.showAudio = true;
    }

    /**
     * Leaves showAudio false, so onCreateViewHolder creates subtitle holders.
     */
    public LanguageAdapter(EitvBaseAdapter.OnItemSelectedListener listener, PlaylistDetailsActivity activity) {
        super(listener, activity);
        this.selectedId = "";
        this.updatePayload = "update_ui";
    }

    @Override
    public final int getItemCount() {
        // Subtitles take priority whenever the list is non-null, even if it is empty, which gives
        // a count of 0.
        List<Subtitles> subtitles = this.subtitles;
        if (subtitles != null) {
            return subtitles.size();
        }
        List<GeneralMediaInfo.AudioTrack> audioTracks = this.audioTracks;
        return audioTracks != null ? audioTracks.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubtitleViewHolder) {
            SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) holder;
            View itemView = subtitleViewHolder.itemView;
            Subtitles subtitles = (Subtitles) this.subtitles.get(position);

            // While nothing is selected, the first bound row whose id equals SUBTITLE_DISABLED_ID
            // becomes selected, so the disabled entry is checked by default.
            if (this.selectedId.isEmpty() && subtitles.id.equals(Subtitles.SUBTITLE_DISABLED_ID)) {
                this.selectedId = subtitles.id;
            }

            subtitleViewHolder.nameView.setText(subtitles.name);
            subtitleViewHolder.updateChecked(subtitles.id);
            itemView.setTag(subtitles);
        } else if (holder instanceof AudioTrackViewHolder) {
            AudioTrackViewHolder audioTrackViewHolder = (AudioTrackViewHolder) holder;
            View itemView = audioTrackViewHolder.itemView;
            GeneralMediaInfo.AudioTrack track = (GeneralMediaInfo.AudioTrack) this.audioTracks.get(position);

            // Audio selection is keyed by text, so two tracks with the same text would both show
            // as checked.
            if (this.selectedId.isEmpty() && track.isDefault) {
                this.selectedId = track.text;
            }

            audioTrackViewHolder.nameView.setText(track.text);
            audioTrackViewHolder.updateChecked(track.text);
            itemView.setTag(track);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With the update payload only the check icon is recomputed, and text and tags stay as
        // they were. Without it the full bind runs.
        if (payloads.contains(this.updatePayload)) {
            if (holder instanceof SubtitleViewHolder) {
                ((SubtitleViewHolder) holder).updateChecked(((Subtitles) this.subtitles.get(position)).id);
                return;
            }
            if (holder instanceof AudioTrackViewHolder) {
                ((AudioTrackViewHolder) holder).updateChecked(((GeneralMediaInfo.AudioTrack) this.audioTracks.get(position)).text);
            }
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.language_item_row, viewGroup, false);
        // The holder type follows showAudio, not viewType. getItemViewType is not overridden, so
        // viewType is always 0.
        return showAudio ? new AudioTrackViewHolder(this, view) : new SubtitleViewHolder(this, view);
    }
}
