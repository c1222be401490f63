/*
 * Empty interface that declares no methods; MultiEpgClickListener extends it.
 */
package com.telraren.eitvplay.player.players.epg.epg;

public interface EpgProgramClickListener {
}
