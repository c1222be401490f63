/*
 * TimerTask with two jobs chosen by action: 0 asks the server whether the activation key held in
 * target has been confirmed, replying to the ActivationFragment; any other value refreshes a
 * player's time bar and labels, with target as the Activity. It runs on the Timer's background
 * thread, so the player branch moves to the UI thread before touching views.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.network.HttpRequester;

import player.ui.YouTubePlayerFragment;

import java.util.TimerTask;

public final class ActivationTask extends TimerTask {
    public final int action;
    public final Object target;
    public final Fragment fragment;

    public ActivationTask(Fragment fragment, Object target, int action) {
        this.action = action;
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final ActivationFragment activationFragment = (ActivationFragment) fragment;
                final String token = (String) target;
                HttpRequester.activationCodeCheck(activationFragment, token);
                break;
            default:
                Activity activity = (Activity) target;
                final YouTubePlayerFragment youTube = (YouTubePlayerFragment) fragment;

                // Nothing is posted while the activity is null or the player has no playback state
                // yet.
                if (activity != null && youTube.playbackState != null) {
                    activity.runOnUiThread(() -> {
                        // Shows the tracked position and length on the time bar and its labels.
                        long position = (long) youTube.playbackState.getCurrentSecond();
                        long duration = (long) youTube.playbackState.getVideoDuration();
                        youTube.timeBar.setDuration(duration);
                        youTube.timeBar.setPosition(position);
                        youTube.positionText.setText(YouTubePlayerFragment.formatTime(position));
                        youTube.durationText.setText(YouTubePlayerFragment.formatTime(duration));
                    });
                }
        }
    }
}
