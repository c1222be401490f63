/*
 * Handles Retrofit results for PlayerActivity, and kind selects which request this callback
 * serves. Kind 0 starts a playlist's initial media, kind 1 and any other value load a Channel and
 * refresh the player content, and kind 2 updates which playlist medias are blocked. Results are
 * written straight into the activity's fields or passed to its methods.
 */
package com.telraren.eitvplay.activities;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.Playlist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlayerActivityCallback implements Callback {

    public final int kind;

    public final PlayerActivity activity;

    public PlayerActivityCallback(PlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // On failure, kind 0 forwards to the activity's own onFailure and kind 2 only clears
        // nextBlockedSent. Every other kind closes the player.
        switch (this.kind) {
            case 0:
                this.activity.onFailure(call, t);
                return;
            case 1:
                this.activity.finishPlayer();
                return;
            case 2:
                this.activity.nextBlockedSent = false;
                return;
            default:
                this.activity.finishPlayer();
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        PlayerActivity playerActivity = this.activity;
        switch (this.kind) {
            case 0:
                // A response is used only when the HTTP status is successful and the body has the
                // expected model type. In any other case the callback returns without touching the
                // activity.
                if (response.raw().isSuccessful() && (response.body() instanceof Playlist)) {
                    playerActivity.playMediaInfo(((Playlist) response.body()).initial_media);
                    return;
                }
                return;
            case 1:
                if (response.raw().isSuccessful() && (response.body() instanceof Channel)) {
                    playerActivity.channel = (Channel) response.body();
                    playerActivity.channelInfo = playerActivity.channel.channelInfo;
                    playerActivity.loadContent();
                    playerActivity.onEpgVisibilityChanged(false);
                    return;
                }
                return;
            case 2:
                if (response.raw().isSuccessful() && (response.body() instanceof Playlist)) {
                    Playlist playlist = (Playlist) response.body();
                    // Only the unblocked list of the current playlist is replaced, and
                    // markBlockedMedias then works from it. When the activity has no playlist,
                    // nothing changes, including nextBlockedSent.
                    if (playerActivity.playlist != null) {
                        playerActivity.playlist.unblocked_media = playlist.unblocked_media;
                        playerActivity.playlist.markBlockedMedias();
                        // The player is paused only when a player exists and the media after the
                        // current one, looked up by mediaInfo id and collection, is not blocked.
                        // mediaInfo must be non-null at this point.
                        if (!playerActivity.playlist.isNextMediaBlocked(playerActivity.mediaInfo.id, playerActivity.mediaInfo.collection) && playerActivity.player != null) {
                            playerActivity.player.pause();
                        }
                        playerActivity.nextBlockedSent = false;
                        return;
                    }
                    return;
                }
                return;
            default:
                if (response.raw().isSuccessful() && (response.body() instanceof Channel)) {
                    playerActivity.channel = (Channel) response.body();
                    playerActivity.channelInfo = playerActivity.channel.channelInfo;
                    playerActivity.loadContent();
                    playerActivity.onEpgVisibilityChanged(false);
                    return;
                }
                return;
        }
    }
}
