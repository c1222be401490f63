/*
 * Focus listener whose mode picks both the target's type and the focus styling. Guide rows, media
 * details rows and guide list items get background colors, and subtitle entries get bold and alpha
 * styling. Modes 0, 1, 3 and 4 return from the switch. Mode 2 and any unmatched value break out to
 * the code after it, which marks the view selected and reports its tagged media item to the target
 * as an OnItemSelectedListener.
 */
package com.telraren.eitvplay.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

import app.media.adapters.EpgListAdapter;
import app.media.adapters.SubtitleViewHolder;

final public class ViewFocusListener implements View.OnFocusChangeListener {
    public final Object target;

    public final int mode;

    public ViewFocusListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                // The target must be an EpgActivity here; it is used only as the Context for
                // resources.
                Context context = (EpgActivity) this.target;
                if (hasFocus) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.main_layout_color_semi_transp));
                    return;
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.transparency));
                    return;
                }
            }
            case 1:
                if (hasFocus) {
                    // Focus uses a literal color string rather than a resource color, while focus
                    // loss uses the transparency resource.
                    view.setBackgroundColor(Color.parseColor("#26FFFFFF"));
                    return;
                } else {
                    view.setBackgroundColor(((MediaDetailsActivity) this.target).getResources().getColor(R.color.transparency));
                    return;
                }
            case 3: {
                Context context = ((EpgListAdapter) this.target).context;
                if (hasFocus) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.main_layout_color_semi_transp));
                    return;
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                    return;
                }
            }
            default:
                break;
            case 4: {
                SubtitleViewHolder holder = (SubtitleViewHolder) this.target;
                if (hasFocus) {
                    holder.nameView.setAlpha(1.0F);
                    // The focused subtitle is opaque and bold, the others are half transparent.
                    holder.nameView.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.nameView.setAlpha(0.5F);
                    holder.nameView.setTypeface(null, Typeface.NORMAL);
                }
                // Runs on both gain and loss. The view's tag must be a Subtitles item, whose id is
                // passed to updateChecked.
                holder.updateChecked(((Subtitles) view.getTag()).id);
                return;
            }
        }
        if (hasFocus) {
            view.setSelected(true);
            // The target is cast to the listener interface. A null target only skips the callback;
            // the view is still marked selected.
            EitvBaseAdapter.OnItemSelectedListener generalMediaItemSelectedListener = (EitvBaseAdapter.OnItemSelectedListener) this.target;
            if (generalMediaItemSelectedListener != null) {
                // The view's tag must hold a GeneralMediaInfo for this cast to succeed.
                generalMediaItemSelectedListener.onItemSelected((GeneralMediaInfo) view.getTag());
                return;
            }
            return;
        }
        view.setSelected(false);
    }
}
