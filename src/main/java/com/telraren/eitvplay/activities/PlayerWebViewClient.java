package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
                f.h_2 hVar = new f.h_2(eitvWebviewPlayer);
                f.e_2 e_2 = hVar.a;
                e_2.f = e_2.a.getText(R.string.notification_error_ssl_cert_invalid);
                String string = eitvWebviewPlayer.getResources().getString(R.string.ok);
                SslOrPlayerClickListener sslOrPlayerClickListener = new SslOrPlayerClickListener(sslErrorHandler, 0);
                e_2.g = string;
                e_2.h = sslOrPlayerClickListener;
                String string2 = eitvWebviewPlayer.getResources().getString(R.string.cancel);
                SslOrPlayerClickListener sslOrPlayerClickListener2 = new SslOrPlayerClickListener(sslErrorHandler, 1);
                e_2.i = string2;
                e_2.j = sslOrPlayerClickListener2;
                Dialog create = hVar.create();
                create.setCancelable(false);
                create.show();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }
}
