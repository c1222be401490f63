/*
 * Turns a YoutubeChannel lookup into playback in PlayerActivity. The first item's videoId goes
 * into a new YouTubePlayerFragment, which is shown in the main player container and made the
 * activity's player. A failed call, an unsuccessful status, a body of another type, or a null or
 * empty items list all lead to the same "unable to play content" error instead.
 */
package com.telraren.eitvplay.activities;

import com.telraren.eitvcloudapi.model.YoutubeChannel;
import com.telraren.vntplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import player.ui.YouTubePlayerFragment;

public final class YoutubeChannelCallback implements Callback {

    public final PlayerActivity activity;

    public final String mediaName;

    public final String imageUrl;

    public final boolean isChannel;

    public YoutubeChannelCallback(PlayerActivity activity, String mediaName, String imageUrl, boolean isChannel) {
        this.activity = activity;
        this.mediaName = mediaName;
        this.imageUrl = imageUrl;
        this.isChannel = isChannel;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        this.activity.showError(this.activity.getString(R.string.unable_to_play_content_error));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        PlayerActivity playerActivity = this.activity;
        if (!response.raw().isSuccessful() || !(response.body() instanceof YoutubeChannel)) {
            playerActivity.showError(playerActivity.getString(R.string.unable_to_play_content_error));
            return;
        }
        YoutubeChannel youtubeChannel = (YoutubeChannel) response.body();
        if (youtubeChannel.items == null || youtubeChannel.items.isEmpty()) {
            playerActivity.showError(playerActivity.getString(R.string.unable_to_play_content_error));
            return;
        }
        // The activity is set as the fragment's loading and event listener before the fragment is
        // shown.
        playerActivity.embedFragment = new YouTubePlayerFragment();
        playerActivity.embedFragment.loadingListener = playerActivity;
        playerActivity.embedFragment.videoId = youtubeChannel.items.getFirst().item.videoId;
        playerActivity.embedFragment.mediaName = this.mediaName;
        playerActivity.embedFragment.imageUrl = this.imageUrl;
        playerActivity.embedFragment.isChannel = this.isChannel;
        playerActivity.embedFragment.eventListener = playerActivity;
        playerActivity.showFragment(R.id.player_main_fragment_container, playerActivity.embedFragment);
        playerActivity.changingChannel = false;
        playerActivity.showEpgFragment();
        playerActivity.setPlayer(playerActivity.embedFragment);
        // Playback statistics start over for the new video once the fragment has been made the
        // player.
        playerActivity.mainPlaybackStats.reset();
        // The EPG listener is assigned only when an EPG fragment exists. Otherwise this callback
        // leaves it unassigned.
        if (playerActivity.epgFragment != null) {
            playerActivity.embedFragment.epgListener = playerActivity;
        }
    }
}
