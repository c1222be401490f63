package com.telraren.eitvplay.util.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the update manifest off the UI thread and decides on the UI thread whether to offer an
 * update.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, String> {

    private static final String url = "https://updates.example/updates/androidtv/app/update.json";

    private Context mContext;
    private ProgressDialog dialog;
    private boolean mShowProgressDialog;
    private UpdateCheckerListener updateCheckerListener;

    public CheckUpdateTask(Context context, boolean showProgress,
                           UpdateCheckerListener updateCheckerListener) {
        mContext = context;
        mShowProgressDialog = showProgress;
        this.updateCheckerListener = updateCheckerListener;
    }

    protected String doInBackground(Void... params) {
        return HttpUtils.get(url);
    }

    /**
     * parse json response and decide weather to show alert or not.
     **/
    protected void onPostExecute(String response) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // A null or empty response body counts as "no update".
        if (!TextUtils.isEmpty(response)) {
            parseJson(response);
        } else {
            notifyNoUpdateAvailable();
        }
    }

    /**
     * Method responsible for parsing JSON response and decide to show
     * dialog or not
     **/
    private void parseJson(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            // Both "url" and "versionCode" are required. A missing key or a malformed body throws
            // JSONException, which only logs, and no listener call is made.
            String url = mainObject.getString(Constants.APK_DOWNLOAD_URL);
            int versionCode = mainObject.getInt(Constants.APK_VERSION_CODE);
            // compared against the version code of this build
            if (versionCode > 120054) {
                showDialog(mContext, url, "");
            } else {
                // Silent checks, made without a progress dialog, do not report "no update" to the
                // listener.
                if (mShowProgressDialog) {
                    notifyNoUpdateAvailable();
                }
            }

        } catch (JSONException e) {
            Log.e(Constants.TAG, "Parse json error");
        }
    }

    /**
     * Method to display Dailog alert if needed.
     *
     * @param url          to download apk.
     * @param releaseNotes description of update
     **/
    private void showDialog(Context mContext, String url, String releaseNotes) {

        // The release notes passed from parseJson are always empty.
        UpdateDialog.show(mContext, url, releaseNotes, updateCheckerListener);
    }

    private void notifyNoUpdateAvailable() {
        if (updateCheckerListener != null) {
            updateCheckerListener.onUpdateChecked();
        }
    }
}
