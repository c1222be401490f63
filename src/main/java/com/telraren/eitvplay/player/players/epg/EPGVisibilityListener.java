package com.telraren.eitvplay.player.players.epg;

/**
 * Uma interface entre o grid EPG e o player
 */

public interface EPGVisibilityListener {
	/**
	 * Disparado quando a visibilidade do EPG grid alterar
	 */
	void onEpgVisibilityChanged(boolean isVisible);
	/**
	 * Fired separately from grid visibility, when the overlay is shown or hidden.
	 */
	void onEpgOverlayChanged(boolean isVisible);
}
