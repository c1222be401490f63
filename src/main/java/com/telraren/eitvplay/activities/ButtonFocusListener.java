/*
 * Focus listener that restyles a view when it gains or loses focus, with mode choosing the style:
 * menu text items, menu image items, or media items that get a foreground selector. Focused menu
 * items get the selected border, full opacity and a highlight; unfocused ones lose the border and
 * drop to half opacity.
 */
package com.telraren.eitvplay.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraren.vntplay.R;

import ui.ViewUtils;

final public class ButtonFocusListener implements View.OnFocusChangeListener {
    /**
     * Mode 0 expects a TextView, or the cast throws on gain. Mode 1 acts only on ImageView and
     * ignores any other view. Every other value uses the foreground selector.
     */
    public final int mode;

    public ButtonFocusListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.menu_item_border_selected);
                    view.setAlpha(1.0f);
                    ViewUtils.highlightText((TextView) view);
                    return;
                }
                // Resource 0 removes the background. On loss only the border and alpha are reset;
                // highlightText is called on gain only.
                view.setBackgroundResource(0);
                view.setAlpha(0.5f);
                return;
            case 1:
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    if (hasFocus) {
                        imageView.setBackgroundResource(R.drawable.menu_item_border_selected);
                        imageView.setAlpha(1.0f);
                        ViewUtils.highlightImage(imageView, true);
                        return;
                    }
                    imageView.setBackgroundResource(0);
                    imageView.setAlpha(0.5f);
                    return;
                }
                return;
            default:
                if (hasFocus) {
                    Resources resources = view.getResources();
                    // The foreground selector is set on gain and cleared on loss.
                    view.setForeground(resources.getDrawable(R.drawable.general_media_item_selector, null));
                    return;
                } else {
                    view.setForeground(null);
                    return;
                }
        }
    }
}
