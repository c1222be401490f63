// Stand-in for the IMA SDK's AdErrorEvent (com.google.ads.interactivemedia.v3, not served here).
// Only the members the app calls; the ads stand-in plays no ad, so no error is ever sent.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
