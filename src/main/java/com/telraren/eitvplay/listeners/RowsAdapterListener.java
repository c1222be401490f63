package com.telraren.eitvplay.listeners;

/**
 * Classe Listener disponibilizada da atividade/fragmento para o adaptador
 */
public interface RowsAdapterListener {
}
