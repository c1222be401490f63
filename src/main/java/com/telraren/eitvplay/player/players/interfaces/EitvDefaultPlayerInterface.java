package com.telraren.eitvplay.player.players.interfaces;

/**
 * Playback control plus state queries; current time and duration are returned as long.
 */
public interface EitvDefaultPlayerInterface {
	void pause();
	void releasePlayer();
	/**
	 * @return O player esta atualmente reproduzindo um video
	 */
	boolean isPlaying();
	/**
	 * @return O player reproduz um canal ao vivo
	 */
	boolean isLiveStreamMedia();
	/**
	 * @return O tempo atual do video
	 */
	long getCurrentTime();
	/**
	 * @return A soma total do video
	 */
	long getDuration();


}
