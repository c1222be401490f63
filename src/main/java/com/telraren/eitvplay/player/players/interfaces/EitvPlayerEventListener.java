package com.telraren.eitvplay.player.players.interfaces;

/**
 * Implementers receive every player event, from start through close.
 */
public interface EitvPlayerEventListener {

	void onPlayerStarted();
	void onPlayerStopped();
	void onReady();
	void onBuffering();
	void onCompleted();
	void onError();
	void onFullscreenChanged( boolean b);
	void onProgress(int progress);
	void onMessage(String message);
	void onClose();
}
