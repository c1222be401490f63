/*
 * Plays one media item by loading the server's play page in a WebView. onCreate builds the URL
 * from HttpRequester.SERVER_ADDR_HTTPS and the item's collection and id. For example, collection
 * "movies" and id "42" give SERVER_ADDR_HTTPS + "movies/42/play". The session cookies from
 * HttpRequester go on that first request. The lifecycle methods pause, resume and destroy the
 * WebView together with the activity.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.vntplay.R;

import java.util.HashMap;
import java.util.Map;

public class EitvWebviewPlayer extends Activity
{
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eitv_webview_player_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            webView = (WebView) findViewById(R.id.webview_player);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

            // The intent must carry a GeneralMediaInfo under "media_info", since its collection
            // and id are read without a null check.
            GeneralMediaInfo media = (GeneralMediaInfo) bundle.get("media_info");

            String playerUrl = HttpRequester.SERVER_ADDR_HTTPS + media.collection + "/";
            playerUrl = playerUrl + media.id + "/play";

            WebViewClient client = new PlayerWebViewClient(this, 1);

            WebView webplayer = this.webView;

            webplayer.setScrollbarFadingEnabled(true);
            webplayer.setBackgroundColor(Color.BLACK);
            webplayer.getSettings().setSaveFormData(true);
            webplayer.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webplayer.getSettings().setDomStorageEnabled(true);
            webplayer.getSettings().setLoadsImagesAutomatically(true);
            webplayer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // JavaScript and DOM storage are turned on so the page's scripts and web storage work
            // inside the WebView.
            webplayer.getSettings().setJavaScriptEnabled(true);
            webplayer.getSettings().setAllowFileAccess(true);
            webplayer.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Lets the page start playback without a tap on the screen.
            webplayer.getSettings().setMediaPlaybackRequiresUserGesture(false);

            // Web contents debugging only in a debuggable build.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);

            webplayer.setWebViewClient(client);

            CookieManager.getInstance();

            Map<String, String> extraHeaders = new HashMap<String, String>();
            String cookies = HttpRequester.getCookies();
            // Headers passed to loadUrl apply to this first request only, not to later requests
            // made by the page.
            extraHeaders.put("Cookie", cookies);

            webplayer.loadUrl(playerUrl, extraHeaders);
        }
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Destroys the WebView after the default back handling; onDestroy also destroys it.
        webView.destroy();
        finish();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Forwards the activity lifecycle so the WebView pauses and resumes its page along with
        // the activity.
        webView.onResume();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        webView.destroy();
    }
}
