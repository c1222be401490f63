/*
 * Routes clicks from the fragment's control buttons into YouTubePlayerFragment, using the action
 * code chosen at construction. It reads the fragment's player, state tracker, EPG listener and
 * forward button directly. It can only act after onCreateView has bound those views, and seeking
 * does nothing until the player has reported ready.
 */
package player.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

/**
 * Player control click events: 0 toggles playback, 1 and 2 open the
 * EPG, anything else seeks forward or backward by ten seconds.
 */
public final class ControlClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; the fragment creates one listener per action and shares it between
     * buttons that have the same action.
     */
    public final int action;
    public final YouTubePlayerFragment fragment;

    public ControlClickListener(YouTubePlayerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.togglePlayback();
                break;
            case 1:
                // With no EPG listener the click is ignored and the controls stay as they are.
                if (fragment.epgListener != null) {
                    fragment.hideControls();
                    fragment.epgListener.onEpgOverlayChanged(true);
                }
                break;
            case 2:
                if (fragment.epgListener != null) {
                    fragment.hideControls();
                    fragment.epgListener.onEpgVisibilityChanged(true);
                }
                break;
            default:
                if (fragment.youTubePlayer != null) {
                    // One listener serves both seek buttons, so the clicked view decides the
                    // direction; any view other than the forward button rewinds.
                    if (view.getId() == fragment.forwardButton.getId()) {
                        YouTubePlayer youTubePlayer = fragment.youTubePlayer;
                        YouTubePlayerTracker tracker = fragment.playbackState;
                        // Clamped to the video length: at 95 s of a 100 s video it seeks to 100,
                        // not 105.
                        youTubePlayer.seekTo(Math.min(tracker.getCurrentSecond() + 10.0f, tracker.getVideoDuration()));
                    } else {
                        // Clamped at zero: at 4 s it seeks to 0, not -6.
                        fragment.youTubePlayer.seekTo(Math.max(0.0f, fragment.playbackState.getCurrentSecond() - 10.0f));
                    }
                }
                break;
        }
    }
}
