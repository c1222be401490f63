// Stand-in for im.delight.android.webview.AdvancedWebView (Android-AdvancedWebView), which no
// registry the build uses serves. The app calls only WebView members on it, so it is a plain
// android.webkit.WebView.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
