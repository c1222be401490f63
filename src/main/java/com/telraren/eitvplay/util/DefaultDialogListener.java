package com.telraren.eitvplay.util;

/**
 * onDismiss2 is a third outcome, separate from accept and decline.
 */
public interface DefaultDialogListener {
	void onAccept();
	void onDecline();
	void onDismiss2();
}
