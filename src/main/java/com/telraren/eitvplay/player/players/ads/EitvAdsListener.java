/*
 * Tracks the state of an IMA ad session from its event and error callbacks and forwards load and
 * completion to a PlayerAdsEventListener. Pause and resume requests flip a playing flag, and any
 * ad error sets a flag that is never cleared, so isPlayingAds reports false from then on.
 */
package com.telraren.eitvplay.player.players.ads;

import android.util.Log;

import com.telraren.eitvplay.player.players.interfaces.PlayerAdsEventListener;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public class EitvAdsListener implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    private PlayerAdsEventListener listener;
    private boolean isPostRollAds = false;
    private boolean alreadyLoaded = false;
    private boolean errorFound = false;
    private boolean playing_ads;

    public EitvAdsListener(PlayerAdsEventListener listener) {
        this.listener = listener;
    }

    /**
     * Before the first LOADED event, a non-post-roll session counts as playing ads. After LOADED,
     * or for post-roll, the answer comes from the last pause or resume request.
     */
    public boolean isPlayingAds() {
        if (errorFound) {
            return false;
        }
        if (isPostRollAds || alreadyLoaded) {
            return playing_ads;
        } else {
            return true;
        }
    }

    public boolean errorFound() {
        return errorFound;
    }

    public void setIsPostRollAds(boolean isPostRollAds) {
        this.isPostRollAds = isPostRollAds;
    }

    @Override
    public void onAdEvent(AdEvent event) {
        AdEvent.AdEventType type = event.getType();
        // AD_PROGRESS is skipped in the log because it fires repeatedly while an ad plays.
        if (type != AdEvent.AdEventType.AD_PROGRESS) {
            Log.d("EitvAdsListener", "onAdEvent: " + type.name());
        }
        switch (type) {
            case LOADED:
                alreadyLoaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                playing_ads = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                playing_ads = false;
                break;
            case ALL_ADS_COMPLETED:
                if (listener != null) {
                    // The post-roll flag is passed along so the listener can tell whether content
                    // still has to start or has already ended.
                    listener.onAdFinished(this.isPostRollAds);
                }
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        Log.d("EitvAdsListener", "onAdError: " + event.getError().getMessage());
        // Only the flag is set here; the listener gets no error callback.
        this.errorFound = true;
    }

}
