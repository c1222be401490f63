package com.telraren.eitvplay.player.players.interfaces;

/**
 * Implementers receive every player event, from start through close.
 */
public interface EitvPlayerEventListener {

	/** Playback paused (implementers log it as onPlaybackPaused). */
	void onPlayerStarted();
	/** Playback ready and playing (implementers log it as onPlaybackStart). */
	void onPlayerStopped();
	/** The user asked to leave the player (Back or Stop). */
	void onExitRequired();
	/** Time to ask whether the user is still watching (verifyKeepWatching). */
	void onBuffering();
	void onCompleted();
	/** The player was released. */
	void onError();
	/** The post-roll ad ended (implementers log it as onProgramFinished). */
	void onPostrollFinished();
	void onProgress(int progress);
	/** A playback error, with its text. */
	void onMessage(String message);
	/** Too many users watch on this account (onTooMuchUsers). */
	void onClose();
}
