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

    public PlayerWebViewClient(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    private final void ignorePage(WebView webView, String str) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.kind) {
            case 0:
                if (str.equals("about:blank")) {
                    ((WebviewActivity) this.activity).finish();
                } else {
                    webView.loadUrl(str);
                }
                return true;
            default:
                webView.loadUrl(str);
                return false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.kind) {
            case 1:
                EitvWebviewPlayer eitvWebviewPlayer = (EitvWebviewPlayer) this.activity;
                String string = eitvWebviewPlayer.getResources().getString(R.string.ok);
                String string2 = eitvWebviewPlayer.getResources().getString(R.string.cancel);
                Dialog create = new AlertDialog.Builder(eitvWebviewPlayer).setMessage(R.string.notification_error_ssl_cert_invalid)
                        .setPositiveButton(string, new SslOrPlayerClickListener(sslErrorHandler, 0))
                        .setNegativeButton(string2, new SslOrPlayerClickListener(sslErrorHandler, 1)).create();
                create.setCancelable(false);
                create.show();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }
}
