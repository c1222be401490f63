/*
 * Shows a dialog whose only button starts the download service with the update address and then
 * tells the listener that the check is done.
 */
package com.telraren.eitvplay.util.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.telraren.vntplay.R;

/** Offers the update; download starts DownloadService, as update.UpdateCheckTask's dialog does. */
class UpdateDialog {
    static void show(Context context, String url, String releaseNotes, UpdateCheckerListener listener) {
        // The dialog is not cancelable and has a single button, so it closes only through the
        // download action.
        new AlertDialog.Builder(context)
                .setTitle(R.string.android_auto_update_dialog_title)
                .setMessage(R.string.android_auto_update_dialog_message)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download, (dialog, which) -> {
                    // The intent uses the application context, and DownloadService gets the
                    // address under the "url" extra.
                    context.startService(new Intent(context.getApplicationContext(), DownloadService.class).putExtra("url", url));
                    // The listener may be null; it is called only after the download has started.
                    if (listener != null) {
                        listener.onUpdateChecked();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
