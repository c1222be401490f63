/*
 * Supplies WebView behaviour for two activities, chosen by kind. Kind 0 serves a WebviewActivity
 * and closes it when navigation reaches about:blank. Kind 1 serves an EitvWebviewPlayer and asks
 * the user what to do when an SSL certificate error occurs. The activity is kept as a plain
 * Activity and cast for each kind, so kind must match the activity's real class or the cast
 * throws.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.telraren.vntplay.R;

import app.ui2.SslOrPlayerClickListener;

public final class PlayerWebViewClient extends WebViewClient {

    public final int kind;

    public final Activity activity;

    public PlayerWebViewClient(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private final void ignorePage(WebView webView, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.kind) {
            case 0:
                // Any other URL is loaded into the same WebView. Returning true tells the WebView
                // that this client has handled the navigation.
                if (url.equals("about:blank")) {
                    ((WebviewActivity) this.activity).finish();
                } else {
                    webView.loadUrl(url);
                }
                return true;
            default:
                webView.loadUrl(url);
                return false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.kind) {
            case 1:
                EitvWebviewPlayer eitvWebviewPlayer = (EitvWebviewPlayer) this.activity;
                String okText = eitvWebviewPlayer.getResources().getString(R.string.ok);
                String cancelText = eitvWebviewPlayer.getResources().getString(R.string.cancel);
                // The dialog offers OK and Cancel buttons, each wired to an
                // SslOrPlayerClickListener holding the handler. The page's SSL request stays
                // pending until the user picks one.
                Dialog dialog = new AlertDialog.Builder(eitvWebviewPlayer).setMessage(R.string.notification_error_ssl_cert_invalid)
                        .setPositiveButton(okText, new SslOrPlayerClickListener(sslErrorHandler, 0))
                        .setNegativeButton(cancelText, new SslOrPlayerClickListener(sslErrorHandler, 1)).create();
                // A non-cancelable dialog cannot be closed with back or an outside tap, so it ends
                // only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }
}
