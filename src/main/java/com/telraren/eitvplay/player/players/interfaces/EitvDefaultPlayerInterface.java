package com.telraren.eitvplay.player.players.interfaces;

/**
 * Playback control plus state queries; current time and duration are returned as long.
 */
public interface EitvDefaultPlayerInterface {
	void pause();
	void release();
	/**
	 * @return O player esta atualmente reproduzindo um video
	 */
	boolean isPlaying();
	/**
	 * @return Player esta atualmente em estado de buffering
	 */
	boolean isBuffering();
	/**
	 * @return O tempo atual do video
	 */
	long getCurrentTime();
	/**
	 * @return A soma total do video
	 */
	long getDuration();


}
