package com.telraren.eitvplay.player.players.epg;

/**
 * Interface de EPG Presenter para a EPG Frgment para mostrar feedback de cliques
 * da programação na interface do usuario
 */

public interface EpgChannelClickListener {
}
