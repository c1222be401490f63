package com.telraren.eitvplay.listeners;

import androidx.leanback.widget.ListRow;

/**
 * Classe Listener disponibilizada da atividade/fragmento para o adaptador
 */
public interface RowsAdapterListener {
	void onRowRemoved(ListRow row);
}
