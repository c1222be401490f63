package com.telraren.eitvplay.listeners;

import androidx.leanback.widget.Row;

/**
 * Classe Listener Basica para o search
 */
public interface SearchFragmentListener {
	/**
	 * Delivers the chosen result together with its row.
	 */
	void onSearchResult(Object item, Row row);
}
