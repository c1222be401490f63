package com.telraren.eitvplay.listeners;

import androidx.leanback.widget.p0_2;

/**
 * Classe Listener Basica para o search
 */
public interface SearchFragmentListener {
	/**
	 * Delivers the query object together with an adapter.
	 */
	void onSearchResult(Object query, p0_2 adapter);
}
