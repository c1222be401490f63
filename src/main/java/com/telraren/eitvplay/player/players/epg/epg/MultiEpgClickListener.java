/*
 * Empty interface that adds nothing to EpgProgramClickListener, which it extends.
 */
package com.telraren.eitvplay.player.players.epg.epg;

public interface MultiEpgClickListener extends EpgProgramClickListener {
}
