package com.telraren.eitvplay.listeners;

/**
 * One callback per user action; implementers must handle all five.
 */
public interface UserActionListener {
	void onConfirm();
	void onCancel();
	void onNext();
	void onPrevious();
	void onExit();
}
