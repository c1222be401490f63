package com.telraren.eitvplay.listeners;

/**
 * One callback per user action, plus the device id and the way back to sign-in.
 */
public interface UserActionListener {
	void onConfirm();
	void onSwitchProfile();
	void onExitApp();
	void onSignOut();
	void onSignIn();
	String loadUniqueId();
	/** Signs the device out locally and shows the sign-in screen. */
	void showLogin();
}
