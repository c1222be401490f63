/*
 * Holds one subtitle row in LanguageAdapter. A click selects the row's subtitle and reports it.
 * updateChecked shows the check icon only when the owner's selectedId matches the subtitle id. The
 * click path and the payload refresh both rely on the Subtitles tag that LanguageAdapter sets in
 * onBindViewHolder.
 */
package app.media.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvplay.activities.ViewFocusListener;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

public final class SubtitleViewHolder extends RecyclerView.ViewHolder {
    public final LanguageAdapter owner;
    public final ImageView checkIcon;
    public final TextView nameView;

    public SubtitleViewHolder(LanguageAdapter languageAdapter, View itemView) {
        super(itemView);
        owner = languageAdapter;
        this.nameView = itemView.findViewById(R.id.item_name);
        this.checkIcon = itemView.findViewById(R.id.item_check_icon);
        // Captured here so the click lambda uses the listener the adapter had when this holder was
        // created.
        Object selectionListener = languageAdapter.selectionListener;
        itemView.setOnFocusChangeListener(new ViewFocusListener(this, 4));
        itemView.setOnClickListener(view -> {
            // Same as TrackClickListener, keyed by the subtitle id.
            Subtitles selectedItem = (Subtitles) view.getTag();
            // Clicking the already selected subtitle does nothing, so the listener is not called
            // again.
            if (!owner.selectedId.equals(selectedItem.id)) {
                owner.selectedId = selectedItem.id;
                // Every row gets the update payload, so the old row loses its check and the new
                // row gains it without a full rebind.
                owner.notifyItemRangeChanged(0, owner.getItemCount(), owner.updatePayload);
                ((EitvBaseAdapter.OnItemSelectedListener) selectionListener).onItemClicked(view.getTag());
            }
        });
    }

    /**
     * Invisible keeps the icon's space. selectedId must be non-null.
     */
    public final void updateChecked(String tag) {
        checkIcon.setVisibility(owner.selectedId.equals(tag) ? View.VISIBLE : View.INVISIBLE);
    }
}
