package com.telraren.eitvplay.player.players.interfaces;

/**
 * Declares no callbacks, so implementing it adds no obligations.
 */
public interface PlayerAdsEventListener {
}
