package app.media.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.b1_2;

import com.telraren.eitvplay.activities.ViewFocusListener;
import com.telraren.vntplay.R;

public final class SubtitleViewHolder extends b1_2 {
    public final LanguageAdapter owner;
    public final ImageView checkIcon;
    public final TextView nameView;

    public SubtitleViewHolder(LanguageAdapter languageAdapter, View itemView) {
        super(itemView);
        owner = languageAdapter;
        this.nameView = itemView.findViewById(R.id.item_name);
        // The selection listener is read once, at construction.
        this.checkIcon = itemView.findViewById(R.id.item_check_icon);
        Object obj = languageAdapter.selectionListener;
        itemView.setOnFocusChangeListener(new ViewFocusListener(this, 4));
        itemView.setOnClickListener(new com.google.android.material.datepicker.i_2(this, 2, obj));
    }

    /**
     * 0 and 4 are View.VISIBLE and View.INVISIBLE; invisible keeps the icon's space. selectedId
     * must be non-null.
     */
    public final void updateChecked(String tag) {
        checkIcon.setVisibility(owner.selectedId.equals(tag) ? 0 : 4);
    }
}
