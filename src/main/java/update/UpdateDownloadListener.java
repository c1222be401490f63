/*
 * Handles the update dialog's download button: it starts DownloadService with the manifest url and
 * an empty jsonMd5 extra, then calls onUpdateChecked on the listener. The listener is the
 * SplashActivity passed in, stored under its UpdateCheckerListener type, so the splash is called
 * back right after the service start is requested.
 */
package update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telraren.eitvplay.activities.SplashActivity;
import com.telraren.eitvplay.util.update.DownloadService;
import com.telraren.eitvplay.util.update.UpdateCheckerListener;

public final class UpdateDownloadListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final UpdateCheckerListener listener;
    public final String url;

    public UpdateDownloadListener(final Context context, final String url, final SplashActivity listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The intent names DownloadService through the application context; which is not read,
        // since the dialog offers only this one button.
        final Intent intent = new Intent(this.context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", this.url);
        intent.putExtra("jsonMd5", "");
        this.context.startService(intent);
        this.listener.onUpdateChecked();
    }
}
