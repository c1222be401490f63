/*
 * Callback told when loading starts or stops, through a single boolean.
 */
package com.telraren.eitvplay.listeners;

public interface LoadingListener {

	void onLoadingChanged(boolean isLoading);
}
