/*
 * Gives a focused view a semi-transparent white background and an unfocused view a transparent
 * one. Both colours come from the resources of the PlaylistDetailsActivity passed to the
 * constructor, so that activity must be available whenever focus changes on a view using this
 * listener.
 */
package com.telraren.eitvplay.activities;

import android.content.Context;
import android.view.View;

import com.telraren.vntplay.R;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    public final int kind;

    public final PlaylistDetailsActivity activity;

    public FocusBackgroundListener(PlaylistDetailsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Context context;
        int color;
        // Kind 0 and every other kind run the same steps, so the kind given to the constructor
        // never changes the colour chosen.
        switch (this.kind) {
            case 0:
                context = this.activity;
                if (hasFocus) {
                    color = context.getResources().getColor(R.color.white_semi_tranp);
                } else {
                    color = context.getResources().getColor(R.color.transparency);
                }
                view.setBackgroundColor(color);
                return;
            default:
                context = this.activity;
                if (hasFocus) {
                    color = context.getResources().getColor(R.color.white_semi_tranp);
                } else {
                    color = context.getResources().getColor(R.color.transparency);
                }
                view.setBackgroundColor(color);
                return;
        }
    }
}
