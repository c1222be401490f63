package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.view.View;

import com.telraren.vntplay.R;

import images.ImageLoader;
import app.ui2.MediaUnavailableDialog;

/**
 * Mode 0 goes back, 1-3 play mediaInfo, 4-5 play pageMediaItem, 6 plays the channel, and any other
 * value opens the description.
 */
final public class MediaDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final MediaDetailsActivity activity;

    public MediaDetailsClickListener(MediaDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.onBackPressed();
                return;
            case 1:
                // Mode 1 is the only one that passes the activity's playlist. Modes 2 and 3 differ
                // only in the boolean argument.
                if (!ImageLoader.isUnsupported(this.activity.mediaInfo)) {
                    this.activity.startPlayer(this.activity.mediaInfo, null, true, this.activity.playlist);
                    return;
                }
                MediaUnavailableDialog.showUnavailable(this.activity, this.activity.y(), this.activity.getString(R.string.unavailable_media_unsupported));
                return;
            case 2:
                if (!ImageLoader.isUnsupported(this.activity.mediaInfo)) {
                    this.activity.startPlayer(this.activity.mediaInfo, null, true, null);
                    return;
                }
                MediaUnavailableDialog.showUnavailable(this.activity, this.activity.y(), this.activity.getString(R.string.unavailable_media_unsupported));
                return;
            case 3:
                if (!ImageLoader.isUnsupported(this.activity.mediaInfo)) {
                    this.activity.startPlayer(this.activity.mediaInfo, null, false, null);
                    return;
                }
                MediaUnavailableDialog.showUnavailable(this.activity, this.activity.y(), this.activity.getString(R.string.unavailable_media_unsupported));
                return;
            case 4:
                // Same check as above, applied to pageMediaItem; modes 4 and 5 differ only in the
                // boolean argument.
                if (!ImageLoader.isUnsupported(this.activity.pageMediaItem)) {
                    this.activity.startPlayer(this.activity.pageMediaItem, null, true, null);
                    return;
                }
                MediaUnavailableDialog.showUnavailable(this.activity, this.activity.y(), this.activity.getString(R.string.unavailable_media_unsupported));
                return;
            case 5:
                if (!ImageLoader.isUnsupported(this.activity.pageMediaItem)) {
                    this.activity.startPlayer(this.activity.pageMediaItem, null, false, null);
                    return;
                }
                MediaUnavailableDialog.showUnavailable(this.activity, this.activity.y(), this.activity.getString(R.string.unavailable_media_unsupported));
                return;
            // Channels skip the unsupported check.
            case 6:
                this.activity.startPlayer(this.activity.channelInfo, null, false, null);
                return;
            // The view tag must be the description String, or the cast throws.
            default:
                Intent intent = new Intent(this.activity, MediaDescriptionActivity.class);
                intent.putExtra("media_description", (String) view.getTag());
                intent.putExtra("media_name", this.activity.title.getText().toString());
                intent.putExtra("thumb_url", this.activity.thumbUrl);
                this.activity.startActivity(intent);
                return;
        }
    }
}
