/*
 * Connects the fragment's time bar to the YouTube player. Only the end of a scrub acts: it stores
 * the final position on the fragment and seeks there.
 */
package player.ui;

import com.google.android.exoplayer2.ui.TimeBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Seek bar listener. Seeks the player to the position where the user
 * stopped scrubbing.
 */
public final class SeekBarScrubListener implements TimeBar.OnScrubListener {
    public final YouTubePlayerFragment fragment;

    public SeekBarScrubListener(YouTubePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrubStart(TimeBar timeBar, long position) {}

    @Override
    public final void onScrubMove(TimeBar timeBar, long position) {}

    @Override
    public final void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        YouTubePlayerFragment fragment = this.fragment;
        // Recorded even when the player is not ready yet, and also when the scrub was canceled.
        fragment.scrubPosition = position;
        YouTubePlayer youTubePlayer = fragment.youTubePlayer;
        if (youTubePlayer != null) {
            // The long position is cast to the float that seekTo takes, with no unit conversion.
            youTubePlayer.seekTo((float) position);
        }
    }
}
