package player.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

/**
 * Player control click events: 0 toggles playback, 1 and 2 open the
 * EPG, anything else seeks forward or backward by ten seconds.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final YouTubePlayerFragment fragment;

    public ControlClickListener(YouTubePlayerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        YouTubePlayerFragment owner;
        // Any action other than 0, 1 or 2 seeks. One listener serves both seek buttons, so the
        // clicked view's id picks the direction.
        switch (action) {
            case 0:
                fragment.togglePlayback();
                break;
            case 1:
                owner = fragment;
                // With no EPG listener the click does nothing and the controls stay shown.
                if (owner.epgListener != null) {
                    owner.hideControls();
                    owner.epgListener.onEpgOverlayChanged(true);
                    break;
                }
                break;
            case 2:
                owner = fragment;
                if (owner.epgListener != null) {
                    owner.hideControls();
                    owner.epgListener.onEpgVisibilityChanged(true);
                    break;
                }
                break;
            default:
                owner = fragment;
                if (owner.youTubePlayer != null) {
                    // Any view other than the forward button seeks backward.
                    if (view.getId() == owner.forwardButton.getId()) {
                        YouTubePlayer youTubePlayer = owner.youTubePlayer;
                        YouTubePlayerTracker tracker = owner.playbackState;
                        // Capped at the duration: at 95 of 100 seconds the target is 100, not 105.
                        youTubePlayer.seekTo(Math.min(tracker.getCurrentSecond() + 10.0f, tracker.getVideoDuration()));
                    } else {
                        // Floored at zero: at 4 seconds the target is 0, not -6.
                        owner.youTubePlayer.seekTo(Math.max(0.0f, fragment.playbackState.getCurrentSecond() - 10.0f));
                    }
                }
                break;
        }
    }
}
