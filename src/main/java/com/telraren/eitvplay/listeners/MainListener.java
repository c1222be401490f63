package com.telraren.eitvplay.listeners;

/**
 * Classe Listener disponibilizada para utilizar a MainFragment
 */
public interface MainListener {
	boolean isMenuFocused();
	void showEmptyHome();
	/**
	 * focusable carries whether the main menu may take focus.
	 */
	void setMenuFocusable(boolean focusable);
	void onItemSelected(Object o);
}
