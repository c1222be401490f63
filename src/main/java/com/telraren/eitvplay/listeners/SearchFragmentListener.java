package com.telraren.eitvplay.listeners;

import androidx.leanback.widget.Row;

/**
 * Classe Listener Basica para o search
 */
public interface SearchFragmentListener {
	/**
	 * Delivers the query object together with an adapter.
	 */
	void onSearchResult(Object query, Row adapter);
}
