// Stand-in for the IMA SDK's AdEvent (com.google.ads.interactivemedia.v3, not served here).
// Only the members the app calls; the ads stand-in plays no ad, so no event is ever sent.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, AD_PROGRESS, ALL_ADS_COMPLETED }
}
