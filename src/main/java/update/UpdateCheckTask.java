/*
 * Fetches an update manifest over HTTP in the background, then decides on the main thread whether
 * to offer a download or let the splash screen go on. doInBackground follows 301 and 302 redirects
 * by hand and reads the body into one string; it returns null on any failure. onPostExecute parses
 * that string as JSON and reads the activity and splash fields, so these must be set before
 * execute. A failed or unreadable answer calls continueStartup, and an up-to-date answer does so
 * only when returnToSplash is set.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.telraren.eitvplay.activities.SplashActivity;
import com.telraren.vntplay.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckTask extends AsyncTask {
    /**
     * Hosts the update dialog, which is shown only while this activity exists and is not
     * finishing.
     */
    public SplashActivity activity;
    /**
     * When false, an up-to-date manifest ends the check without calling continueStartup.
     */
    public boolean returnToSplash;
    /**
     * Receives continueStartup and is also given to the dialog's listener, which calls it back
     * once a download is requested.
     */
    public SplashActivity splash;
    // Where the update manifest is read; a test points it at the update stand-in.
    public static String updateUrl = "https://updates.example/updates/androidtv/update.json";

    public final Object doInBackground(Object[] params) {
        HttpURLConnection.setFollowRedirects(true);
        String result = null;
        HttpURLConnection httpURLConnection = null;
        // The bufferedReader wraps the InputStream of the used HttpURLConnection.
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            // Counts visits per URL, the starting one included, and a fourth visit to any URL
            // aborts. For example, if A redirects to B and B back to A, six requests are made and
            // the seventh, A a fourth time, throws.
            final HashMap redirectCounts = new HashMap();
            String currentUrl = updateUrl;
            while (true) {
                // Prevent that we'll end up in an endless loop between two (or more) redirects.
                if (((Integer) redirectCounts.compute(currentUrl, (k, v) -> v == null ? 1 : (Integer) v + 1)).intValue() > 3) {
                    throw new IOException("Stuck in redirect loop");
                }
                httpURLConnection = (HttpURLConnection) new URL(currentUrl).openConnection();
                // Each hop gets its own 15-second connect and read limits; a timeout lands in the
                // catch, leaving result null.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(15000);
                // This overrides the process-wide default set above for this connection, so the
                // loop can rewrite and count every hop itself.
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setRequestMethod("GET");
                int responseCode = httpURLConnection.getResponseCode();

                // Only 301 and 302 are followed; 303, 307 and all other codes end the loop.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // Get the redirect url from the "location" header field.
                    String location = httpURLConnection.getHeaderField("Location");
                    // Check whether the redirect url uses the http protocol, if so change it to https.
                    if (location.startsWith("http://")) {
                        // Locations are moved to https, decoded, and then resolved against
                        // currentUrl, so a relative Location keeps the current scheme and host.
                        location = location.replace("http://", "https://");
                    }
                    // Decode the provided url
                    final String decodedLocation = URLDecoder.decode(location, "UTF-8");
                    // Construct the redirect url
                    final URL redirectUrl = new URL(new URL(currentUrl), decodedLocation);
                    // Replace the old url with the redirect one, this one is used in the next iteration.
                    currentUrl = redirectUrl.toExternalForm();
                } else {
                    // Error codes also leave the loop here, with httpURLConnection still open for
                    // reading.
                    break;
                }
            }

            // For a 404 or 410 this throws FileNotFoundException, and for other codes of 400 and
            // above an IOException; both are caught below.
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON, where line
                // breaks can only be whitespace.
                stringBuilder.append(line);
            }

            result = stringBuilder.toString();

        } catch (Exception e) {
            // Every failure, including the redirect loop, a malformed Location or a timeout, is
            // only logged, and null is returned.
            if (e instanceof FileNotFoundException) {
                Log.e("UpdateChecker", "File not found!");
            } else {
                Log.e("UpdateChecker", "Http  error");
            }
        } finally {
            // Try to close the buffer reader and catch any IO_Exception that may arise
            try {
                // Each close has its own try, so one failing close does not skip the next, and
                // disconnect always runs.
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final java.io.IOException ignored) {
            }
            // Try to close the inputStream and catch any IO_Exceptions that may arise
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final java.io.IOException ignored) {
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    public final void onPostExecute(Object result) {
        SplashActivity splashActivity = this.splash;
        String json = (String) result;
        // TextUtils.isEmpty treats null and an empty string alike, so a failed fetch takes the
        // same path as no answer.
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // url is read before the version check, so a manifest without it throws
                // JSONException and goes to the catch even when no update is newer.
                final String url = jsonObject.getString("url");
                // For example, versionCode 120057 leads to the dialog, while 120056 or lower does
                // not.
                if (jsonObject.getInt("versionCode") > 120056) {
                    final Activity activity = this.activity;
                    if (activity != null && !activity.isFinishing()) {
                        // The dialog cannot be cancelled and has only the download button, which
                        // takes focus; startup goes on through the listener rather than from here.
                        new AlertDialog.Builder(activity).setTitle(R.string.android_auto_update_dialog_title).setMessage(R.string.android_auto_update_dialog_message).setPositiveButton(R.string.android_auto_update_dialog_btn_download, new UpdateDownloadListener(activity, url, splashActivity)).setCancelable(false).show().getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
                        return;
                    }
                } else if (this.returnToSplash && splashActivity != null) {
                    splashActivity.continueStartup();
                    return;
                }
            } catch (JSONException e) {
                Log.e("UpdateChecker", "Parse json error");
                // An answer that cannot be read is taken as no update, as a failed fetch is.
                if (splashActivity != null) {
                    splashActivity.continueStartup();
                }
                return;
            }
        } else if (splashActivity != null) {
            splashActivity.continueStartup();
        }
    }
}
