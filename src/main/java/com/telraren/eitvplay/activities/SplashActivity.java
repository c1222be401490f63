/*
 * Boot screen: it shows the splash image, records the screen size in EitvApplication and, when
 * online, either runs an update check or waits two seconds before running SplashStartRunnable. The
 * server's instance reply arrives in onResponse. That method stores the instance application-wide,
 * applies its language, and then opens MainActivity or starts HomeRunDiscoveryThread. Being
 * offline or a failed request leads to ErrorActivity via showError.
 */
package com.telraren.eitvplay.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.util.update.UpdateCheckerListener;
import com.telraren.vntplay.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import runnables.SplashStartRunnable;
import update.UpdateCheckTask;

public class SplashActivity extends EitvBaseActivity implements Callback, UpdateCheckerListener {

    public String deviceId = "";
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        ImageView background = findViewById(R.id.splash_background);

        // The app-version signature changes Glide's cache key with each installed version, so a
        // cached splash image from an older build is not reused.
        Glide.with(this).load(R.drawable.splash_background).signature(ApplicationVersionSignature.obtain(this)).into(background);

        progressBar = findViewById(R.id.splash_progress_bar);


        // enable crash data collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Static fields, so later screens read the size recorded here.
        EitvApplication.screenWidth = displayMetrics.widthPixels;
        EitvApplication.screenHeight = displayMetrics.heightPixels;

        Log.d("DEVICE_RESOLUTION",
                "width: " + EitvApplication.screenWidth + " | height: " +
                        EitvApplication.screenHeight);

        if (HttpRequester.isOnline()) {
            // deviceId is filled only when online; offline it stays the empty string.
            deviceId = loadUniqueId();
            Log.d("SPLASH_ACTIVITY", "Device uniqueID: " + deviceId);

            boolean hasPermission = false;
            // Checks whether the manifest requests REQUEST_INSTALL_PACKAGES, not whether it was
            // granted. If the app requests no permissions, requestedPermissions is null and the
            // loop throws. The catch then leaves hasPermission false.
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_PERMISSIONS);

                for (String permission : info.requestedPermissions) {
                    if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        hasPermission = true;
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update checks run only when that permission is declared and the app type is
            // androidtv or androidbox; otherwise startup goes straight to the two-second delay.
            if (hasPermission && (
                    HttpRequester.APP_TYPE.equals("androidtv") ||
                            HttpRequester.APP_TYPE.equals("androidbox"))
            ) {
                UpdateCheckTask task = new UpdateCheckTask();
                task.activity = this;
                task.returnToSplash = true;
                task.splash = this;
                task.execute();
            }
            else startSplashDelay();


        }
        else showError(getString(R.string.server_communication_error));

    }

    @Override
    public final void onUpdateChecked() {
        // Shows the progress bar once the update check reports back. The path without an update
        // check shows it in startSplashDelay.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        showError(getString(R.string.server_communication_error));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Unsuccessful HTTP statuses and non-Instance bodies are dropped without any message; only
        // network failures reach onFailure.
        if (response.raw().isSuccessful()) {
            Object body = response.body();
            if (body instanceof Instance) {
                Instance instance = (Instance) body;
                EitvApplication.application.setInstance(instance);
                setLocale(instance.instanceInfo.language);
                EitvApplication.application.pinChecked = true;

                // HDHomeRun-enabled instances start HomeRunDiscoveryThread instead of opening
                // MainActivity directly.
                if (instance.instanceInfo.app_hdhomerun_enabled)
                    new HomeRunDiscoveryThread(this, 0).start();
                else startMainActivity();
            }
        }
    }

    @Override
    public final void showError(String msg) {
        Intent intent = new Intent(this, ErrorActivity.class);
        intent.putExtra("error_msg", msg);
        intent.putExtra("retry_enabled", false);
        // Retry is disabled on the error screen, and the splash stays beneath it because this
        // activity is not finished.
        startActivityForResult(intent, 1);
    }

    public final void startSplashDelay() {
        // The no-argument Handler binds to the calling thread's looper. When called from onCreate
        // that is the main thread, so the runnable runs on the UI thread 2000 ms later.
        Handler handler = new Handler();
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(
                new SplashStartRunnable(this, 2), 2000);
    }

    public final void continueStartup() {
        startSplashDelay();
    }

    public final void startMainActivity() {
        Log.d("SPLASH_ACTIVITY", "startMainActivity");
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with finish takes the splash off the back stack, so Back from
        // MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
