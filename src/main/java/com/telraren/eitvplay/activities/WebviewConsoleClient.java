/*
 * Sends the page's JavaScript console messages to logcat under the WebView tag.
 */
package com.telraren.eitvplay.activities;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class WebviewConsoleClient extends WebChromeClient {

    final WebviewActivity activity;

    public WebviewConsoleClient(WebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        Log.d("WebView", message);
        // Returning true marks the message as handled, so the default console handling is skipped.
        return true;
    }
}
