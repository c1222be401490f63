package com.telraren.eitvplay.player.players.interfaces;

/**
 * Told when an ad has loaded and when the ads end (isPostRoll for the ads after the content).
 */
public interface PlayerAdsEventListener {
	void onAdLoaded();
	void onAdFinished(boolean isPostRoll);
}
