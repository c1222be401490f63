package com.telraren.eitvplay.player.players.interfaces;

/**
 * Implementers receive every player event, from start through close.
 */
public interface EitvPlayerEventListener {

	void onPlaybackPaused();
	/** Playback ready and playing. */
	void onPlaybackStart();
	/** The user asked to leave the player (Back or Stop). */
	void onExitRequired();
	/** Time to ask whether the user is still watching. */
	void verifyKeepWatching();
	void onCompleted();
	void onPlayerReleased();
	/** The program ended and its post-roll ad follows. */
	void onProgramFinished();
	void onProgress(int progress);
	/** A playback error, with its text. */
	void onPlaybackError(String message);
	/** Too many users watch on this account. */
	void onTooMuchUsers();
}
