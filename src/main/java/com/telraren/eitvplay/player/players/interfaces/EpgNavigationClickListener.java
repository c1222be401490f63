package com.telraren.eitvplay.player.players.interfaces;

/**
 * Interface disponibilizado a activity para mostrar feedback da navegação de EPG na interface UI
 */

public interface EpgNavigationClickListener {
	/**
	 * Disparado quando o utilizador selecciona uma nova EPG channel media
	 */
	void onChannelNavigated(int button);
}
