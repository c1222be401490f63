package com.telraren.eitvplay.listeners;

/**
 * Classe Listener disponibilizada para utilizar a MainFragment
 */
public interface MainListener {
	boolean isActive();
	void onDismiss();
	/**
	 * isAttached carries the new visibility state of the fragment.
	 */
	void onVisibilityChanged(boolean isAttached);
	void onData(Object o);
}
