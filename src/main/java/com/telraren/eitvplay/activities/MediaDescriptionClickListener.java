/*
 * Opens MediaDescriptionActivity when a view is clicked, passing the text stored in that view's
 * tag as the "media_description" extra.
 */
package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.view.View;

public final class MediaDescriptionClickListener implements View.OnClickListener {

    public final int kind;

    public final PlaylistDetailsActivity activity;

    public MediaDescriptionClickListener(PlaylistDetailsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlaylistDetailsActivity playlistDetailsActivity;
        // Kind 0 and every other value run the same code, so kind never changes the outcome.
        switch (this.kind) {
            case 0:
                playlistDetailsActivity = this.activity;
                Intent intent = new Intent(playlistDetailsActivity, MediaDescriptionActivity.class);
                // The view's tag must be a String or null, since any other object makes this cast
                // throw ClassCastException. A null tag is passed on as a null extra.
                intent.putExtra("media_description", (String) view.getTag());
                playlistDetailsActivity.startActivity(intent);
                return;
            default:
                playlistDetailsActivity = this.activity;
                Intent intent2 = new Intent(playlistDetailsActivity, MediaDescriptionActivity.class);
                intent2.putExtra("media_description", (String) view.getTag());
                playlistDetailsActivity.startActivity(intent2);
                return;
        }
    }
}
