package com.telraren.eitvplay.util;

/**
 * onExitConfirmed is a third outcome, separate from accept and decline.
 */
public interface DefaultDialogListener {
	void onAccept();
	void onDecline();
	void onExitConfirmed();
}
