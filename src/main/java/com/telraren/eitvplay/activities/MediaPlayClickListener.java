package com.telraren.eitvplay.activities;

import android.view.View;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.vntplay.R;

import images.ImageLoader;
import app.ui2.MediaUnavailableDialog;

/**
 * Starts the player only when MediaUtils does not report the media as unsupported; otherwise it
 * shows the unavailable dialog.
 */
final public class MediaPlayClickListener implements View.OnClickListener {
    public final MediaDetailsActivity mediaDetailsActivity;
    public final GeneralMediaInfo generalMediaInfo;
    public final GeneralMedia generalMedia;

    public MediaPlayClickListener(MediaDetailsActivity mediaDetailsActivity, GeneralMediaInfo generalMediaInfo, GeneralMedia generalMedia) {
        this.mediaDetailsActivity = mediaDetailsActivity;
        this.generalMediaInfo = generalMediaInfo;
        this.generalMedia = generalMedia;
    }

    @Override
    public final void onClick(View view) {
        if (!ImageLoader.isUnsupported(this.generalMediaInfo)) {
            this.mediaDetailsActivity.startPlayer(this.generalMediaInfo, this.generalMedia, true, null);
            return;
        }
        MediaDetailsActivity activity = this.mediaDetailsActivity;
        MediaUnavailableDialog.showUnavailable(activity, activity.y(), activity.getString(R.string.unavailable_media_unsupported));
    }
}
