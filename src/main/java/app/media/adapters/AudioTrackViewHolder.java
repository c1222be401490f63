/*
 * Holds the name and check icon of one audio-track row in LanguageAdapter and wires its listeners.
 * TrackFocusListener restyles the name on focus, and TrackClickListener changes the adapter's
 * selectedId. Both end in updateChecked, which compares the row's track text with selectedId.
 */
package app.media.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

public final class AudioTrackViewHolder extends RecyclerView.ViewHolder {
    public final LanguageAdapter owner;
    public final ImageView checkIcon;
    public final TextView nameView;

    public AudioTrackViewHolder(LanguageAdapter languageAdapter, View view) {
        super(view);
        this.owner = languageAdapter;
        this.nameView = view.findViewById(R.id.item_name);
        this.checkIcon = view.findViewById(R.id.item_check_icon);
        Object selectionListener = languageAdapter.selectionListener;
        view.setOnFocusChangeListener(new TrackFocusListener(this));
        // selectionListener is stored as Object in BaseSelectionAdapter, so the cast runs here
        // once per created holder. It throws at construction if the listener is not an
        // OnItemSelectedListener.
        view.setOnClickListener(new TrackClickListener(this, (EitvBaseAdapter.OnItemSelectedListener) selectionListener));
    }

    /**
     * Same visible/invisible rule as SubtitleViewHolder: INVISIBLE hides the icon but keeps
     * its space.
     */
    public final void updateChecked(String tag) {
        this.checkIcon.setVisibility(this.owner.selectedId.equals(tag) ? View.VISIBLE : View.INVISIBLE);
    }
}
