package com.telraren.eitvplay.activities;

import com.telraren.eitvcloudapi.model.YoutubeChannel;
import com.telraren.vntplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import player.ui.YouTubePlayerFragment;

public final class YoutubeChannelCallback implements Callback {

    public final PlayerActivity activity;

    public final String mediaUrl;

    public final String mediaTitle;

    public final boolean autoPlay;

    public YoutubeChannelCallback(PlayerActivity playerActivity, String str, String str2, boolean z) {
        this.activity = playerActivity;
        this.mediaUrl = str;
        this.mediaTitle = str2;
        this.autoPlay = z;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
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
        playerActivity.embedFragment = new YouTubePlayerFragment();
        playerActivity.embedFragment.loadingListener = playerActivity;
        playerActivity.embedFragment.videoId = youtubeChannel.items.getFirst().item.videoId;
        playerActivity.embedFragment.mediaName = this.mediaUrl;
        playerActivity.embedFragment.imageUrl = this.mediaTitle;
        playerActivity.embedFragment.isChannel = this.autoPlay;
        playerActivity.embedFragment.eventListener = playerActivity;
        playerActivity.showFragment(R.id.player_main_fragment_container, playerActivity.embedFragment);
        playerActivity.changingChannel = false;
        playerActivity.showEpgFragment();
        playerActivity.setPlayer(playerActivity.embedFragment);
        playerActivity.mainPlaybackStats.reset();
        if (playerActivity.epgFragment != null) {
            playerActivity.embedFragment.epgListener = playerActivity;
        }
    }
}
