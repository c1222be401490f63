/*
 * Full-screen web player for the portal's smart TV page. It picks a layout by screen size, sets up
 * the WebView for JavaScript, DOM storage and autoplay, and loads the page. dispatchKeyEvent turns
 * remote-control media keys into calls to the page's emulateKeyboardListener function. Back goes
 * to onBackPressed, which either signals the page or closes the activity.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telraren.vntplay.R;

import im.delight.android.webview.AdvancedWebView;

public class WebviewActivity extends Activity {

    public AdvancedWebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Example: a 1920x1080 screen uses webview_layout; 3840x2160, or any screen wider than
        // 1920 or taller than 1080, uses webview_layout2.
        if (!(width > 1920 || height > 1080)) {

            setContentView(R.layout.webview_layout);
        } else {
            setContentView(R.layout.webview_layout2);
        }

        webView = findViewById(R.id.webView1);
        webView.setScrollbarFadingEnabled(true);
        webView.setBackgroundColor(Color.BLACK);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Web contents debugging only in a debuggable build.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        // An initial scale of 100 means 100 percent, so the page renders unscaled.
        webView.setInitialScale(100);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Lets the page start media playback without a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PlayerWebViewClient(this, 0));
        webView.setWebChromeClient(new WebviewConsoleClient(this));

        webView.loadUrl("https://portal.example/smarttv/index.html?type=androidtv");
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only key-down events are acted on; key-up events skip this block and are consumed by the
        // final return true without default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d("TAG", "dispatchKeyEvent: " + keyCode);
            String script = "emulateKeyboardListener(";

            // media keys are forwarded to the page
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    (keyCode >= KeyEvent.KEYCODE_MEDIA_STOP && keyCode <= KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
                // Example: Play/Pause runs emulateKeyboardListener(85). The range from
                // KEYCODE_MEDIA_STOP to KEYCODE_MEDIA_FAST_FORWARD also covers next, previous and
                // rewind.
                script += keyCode + ")";
                webView.evaluateJavascript(script, null);

            }
            else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }

        }
        return true;

    }

    @Override
    public final void onBackPressed() {
        // With web history present, Back goes to the page as a key event instead of WebView
        // navigation; without history the activity closes.
        if (webView.canGoBack()) {
            webView.evaluateJavascript("emulateKeyboardListener(27)", null);
        } else {
            finish();
        }
    }

}
