/*
 * Serves PlayerActivity both as the callback for a finished statistics send and as the click
 * listener for a channel row. After a send, mode picks the next step. The sent flag is not read,
 * so a failed send leads to the same step as a successful one.
 */
package com.telraren.eitvplay.activities;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvplay.player.players.statistics.EitvStatisticsManager;

/**
 * mode applies only to on(sent); item clicks ignore it.
 */
final public class PlayerListener 
implements EitvStatisticsManager.SendStatisticsListener, OnItemViewClickedListener {
    public final int mode;
    public final PlayerActivity playerActivity;

    public PlayerListener(PlayerActivity playerActivity, int mode) {
        this.mode = mode;
        this.playerActivity = playerActivity;
    }

    @Override
    public void onStatisticsSent(boolean sent) {
        switch (this.mode) {
            case 0:
                // The stats object is reset first, then the field is cleared, so a later send in
                // this mode needs a new object.
                this.playerActivity.adPlaybackStats.reset();
                this.playerActivity.adPlaybackStats = null;
                return;
            case 1:
                this.playerActivity.playNextInPlaylist();
                return;
            default:
                this.playerActivity.finishPlayer();
                return;
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // The flag is set on every click, even when the item is not a ChannelInfo and nothing else
        // happens.
        this.playerActivity.switchingChannel = true;
        if (item instanceof ChannelInfo) {
            ChannelInfo channelInfo = (ChannelInfo) item;
            // The player switches when no channel is playing, the id differs, or a program rather
            // than the live channel is playing. Picking the channel that is already live acts as
            // Back.
            if (this.playerActivity.channelInfo == null || !this.playerActivity.channelInfo.id.equals(channelInfo.id) || this.playerActivity.programPlayback) {
                this.playerActivity.switchChannel(channelInfo, 0);
            } else {
                this.playerActivity.onBackPressed();
            }
        }
    }
}
