/*
 * Handles the reply to a channel-link request for the channel list: if the reply belongs to the
 * fragment's current linkCall and lists at least one item, it builds a compact channel player for
 * the first item's video with the logo as its image, installs it as the fragment's embedded player
 * and starts playback. Failures are only logged.
 */
package app.ui;

import com.telraren.eitvcloudapi.model.YoutubeChannel;

import player.ui.YouTubePlayerFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class YoutubeChannelCallback implements Callback {
    public final ChannelListFragment fragment;
    public final String logo;

    public YoutubeChannelCallback(ChannelListFragment fragment, String logo) {
        this.fragment = fragment;
        this.logo = logo;
    }

    @Override
    public final void onFailure(Call call, Throwable result) {
        result.printStackTrace();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Identity check drops replies from any call other than the one the fragment holds now, so
        // a late answer can't replace the current player.
        if (call != fragment.linkCall) return;
        if (response.raw().isSuccessful() && response.body() instanceof YoutubeChannel) {
            final YoutubeChannel channel = (YoutubeChannel) response.body();

            // A null or empty item list leaves the current player as it is.
            if (channel.items != null && !channel.items.isEmpty()) {
                final YouTubePlayerFragment youTubePlayerFragment = new YouTubePlayerFragment();

                fragment.embedPlayerFragment = youTubePlayerFragment;
                youTubePlayerFragment.loadingListener = fragment;
                final String videoId = channel.items.getFirst().item.videoId;
                youTubePlayerFragment.videoId = videoId;
                youTubePlayerFragment.imageUrl = logo;
                youTubePlayerFragment.isChannel = true;
                youTubePlayerFragment.compactMode = true;

                youTubePlayerFragment.eventListener = fragment;
                fragment.showInPlayer(fragment.embedPlayerFragment);
                // Order matters: the player is shown, then configured, then the playback
                // controller sends the impression and starts; playbackController must be non-null
                // here.
                fragment.configurePlayback(fragment.embedPlayerFragment);

                fragment.playbackController.sendImpressionAndStart();
            }
        }
    }
}
