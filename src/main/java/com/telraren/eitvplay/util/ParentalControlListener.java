/*
 * Callback pair reporting that parental control has been unlocked or locked.
 */
package com.telraren.eitvplay.util;

public interface ParentalControlListener {
	void onUnlock();
	void onLock();
}
