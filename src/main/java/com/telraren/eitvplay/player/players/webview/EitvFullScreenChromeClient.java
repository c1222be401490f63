/*
 * WebChromeClient that moves a page's custom fullscreen view into a black TouchToggleLayout laid
 * over the activity's decor view, together with an optional overlay view, and takes it out again
 * on hide. It also drives a progress bar until the first load reaches 100 percent, and answers web
 * permission requests with an OK/Cancel dialog. onShowCustomView and onHideCustomView share
 * mCustomView, the container, the callback and the saved orientation, so hide acts only after a
 * show. setFullscreen swaps the decor view's system UI flags between immersive flags and the value
 * read in the constructor.
 */
package com.telraren.eitvplay.player.players.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import player.ui.TouchToggleLayout;

public class EitvFullScreenChromeClient extends WebChromeClient {

    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private TouchToggleLayout mFullscreenContainer;
    /**
     * Requested orientation saved when a custom view is shown and restored when it is hidden.
     */
    private int mOriginalOrientation;
    /**
     * System UI visibility of the decor view, read in the constructor; setFullscreen(false) puts
     * it back. It stays 0 when the activity is null.
     */
    private int uiOptionsDefault;
    /**
     * Becomes true at the first progress of 100; after that, progress changes no longer touch the
     * progress bar.
     */
    private boolean loaded;

    private final View progressBar;

    @Nullable
    private final Activity activity;
    private View overlayView;

    /**
     * Hides the bar without setting loaded, so a later progress below 100 before the first full
     * load shows it again.
     */
    public void cancelLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    private boolean fullscreen;

    public boolean isFullscreen() {
        return fullscreen;
    }

    public EitvFullScreenChromeClient(@Nullable Activity activity, View progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        if (activity != null)
            uiOptionsDefault = activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Override
    public void onHideCustomView() {
        // With no custom view showing there is no container to remove and no callback to notify.
        if (mCustomView == null)
            return;
        if (overlayView != null) overlayView.setVisibility(View.GONE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Leaving fullscreen restores the system UI flags captured in the constructor.
        setFullscreen(false);
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // WebView is told the custom view is gone only after the container has left the decor
        // view.
        mCustomViewCallback.onCustomViewHidden();
        // The orientation saved in onShowCustomView replaces the UNSPECIFIED value set a few steps
        // earlier.
        activity.setRequestedOrientation(mOriginalOrientation);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Log.d("Permissão", "onPermissionRequest");
        // The dialog is built on the UI thread; if the activity is finishing, the request is
        // denied instead.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                request.deny();
                return;
            }
            // OK grants every resource the page asked for; Cancel or dismissing the dialog denies
            // the request.
            new AlertDialog.Builder(activity)
                    .setTitle("Permissão")
                    .setMessage(request.getOrigin() + "\n\n" + TextUtils.join("\n", request.getResources()))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request.grant(request.getResources()))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.deny())
                    .setOnCancelListener(dialog -> request.deny())
                    .show();
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The progress bar is only shown until the first complete load
        if (!loaded) {
            if(newProgress == 100) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                loaded = true;
            } else {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while one is active is refused by telling the new callback at once that
        // its view is hidden.
        if (mCustomView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        mOriginalOrientation = activity.getRequestedOrientation();
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new TouchToggleLayout(activity);
        mFullscreenContainer.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        mFullscreenContainer.overlay = overlayView;
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);

        if (overlayView != null) {

            // A view can have only one parent, so the overlay is detached from its current parent
            // before it joins the container.
            if (overlayView.getParent() != null)
                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            mFullscreenContainer.addView(overlayView);

            overlayView.setVisibility(View.VISIBLE);
        }

        // The container is added to the decor view itself, so it covers the whole window above the
        // activity content.
        decorView.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        setFullscreen(true);
        mCustomViewCallback = callback;
        // Sensor orientation lets the device rotate freely while the custom view is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onShowCustomView(view, callback);
    }

    /**
     * Entering fullscreen sets sensor orientation and hides the navigation and status bars with
     * sticky immersive flags; leaving it only restores uiOptionsDefault.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        View decorView = activity.getWindow().getDecorView();
        int uiOptions;
        if (fullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Hide the nav bar and status bar
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            uiOptions = uiOptionsDefault;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Only takes effect at the next onShowCustomView, which places the overlay in the container;
     * onHideCustomView hides it again.
     */
    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }
}
