package com.telraren.eitvplay.activities;

import android.content.Context;
import android.view.View;

import com.telraren.vntplay.R;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    public final int kind;

    public final PlaylistDetailsActivity activity;

    public FocusBackgroundListener(PlaylistDetailsActivity playlistDetailsActivity, int i) {
        this.kind = i;
        this.activity = playlistDetailsActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        Context context;
        int color;
        switch (this.kind) {
            case 0:
                context = this.activity;
                if (z) {
                    color = context.getResources().getColor(R.color.white_semi_tranp);
                } else {
                    color = context.getResources().getColor(R.color.transparency);
                }
                view.setBackgroundColor(color);
                return;
            default:
                context = this.activity;
                if (z) {
                    color = context.getResources().getColor(R.color.white_semi_tranp);
                } else {
                    color = context.getResources().getColor(R.color.transparency);
                }
                view.setBackgroundColor(color);
                return;
        }
    }
}
