/*
 * Hosts a YouTubePlayerView and draws its own playback controls around it. There are three setups:
 * compact with no controls, channel with EPG and channel buttons plus a cover image, or on-demand
 * video with seek buttons and a scrubbable time bar. Fields such as videoId, mediaName, imageUrl
 * and isChannel are read in onCreateView and onReady, so they must be set before the view is
 * created. initPlayer registers a listener whose onReady stores the player and a state tracker,
 * which the click and scrub listeners then read. A one-shot hide timer and a one-second position
 * timer run alongside, and both are cancelled in onDestroy.
 */
package player.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.player.players.epg.EPGVisibilityListener;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.interfaces.EitvPlayerEventListener;
import com.telraren.vntplay.R;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Locale;
import java.util.Timer;

import images.ImageLoader;
import ui.ViewUtils;
import app.ui.ActivationTask;

/**
 * Fragment that plays a YouTube video with its own controls.
 */
public class YouTubePlayerFragment extends Fragment implements EitvDefaultPlayerInterface {
    /**
     * Quick format method to return a second count in the form
     * (hh:mm:ss)
     *
     * @param seconds Number of seconds.
     *
     * @return The formatted hour:minute:second string.
     */
    public static String formatTime(long seconds) {
        // Hours are not wrapped: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }


    /**
     * ControlClickListener compares its id with the clicked view to tell forward from rewind.
     */
    public ImageButton forwardButton;

    public Button channelButton;

    public TextView positionText;

    public TextView durationText;

    public FrameLayout progressBarLayout;

    public LinearLayout controllerLayout;

    public RelativeLayout buttonsLayout;
    public String videoId;
    public String imageUrl;
    public String mediaName;
    /**
     * Null until the player reports ready in initPlayer; the control and scrub listeners skip
     * their player work while it is null.
     */
    public YouTubePlayer youTubePlayer;
    public YouTubePlayerView playerView;

    /**
     * Tracked state of the playback.
     */
    public YouTubePlayerTracker playbackState;
    public DefaultTimeBar timeBar;
    public EitvPlayerEventListener eventListener;
    public LoadingListener loadingListener;
    public EPGVisibilityListener epgListener;
    /**
     * Null whenever no hide countdown is pending; only resetHideTimer creates or cancels it.
     */
    public Timer hideTimer;
    /**
     * Null while position updates are stopped; only startPositionUpdates creates or cancels it.
     */
    public Timer positionTimer;
    /**
     * Chooses the channel layout in onCreateView, blocks position updates and is what
     * isLiveStreamMedia reports.
     */
    public boolean isChannel;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public ImageButton rewindButton;
    /**
     * Last position where a scrub stopped, written by SeekBarScrubListener.
     */
    public long scrubPosition = 0;
    /**
     * Read only in onCreateView and onResume, so it must be set before the view is created.
     */
    public boolean compactMode = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eitv_player_youtube_layout, container, false);
        this.controllerLayout = view.findViewById(R.id.player_youtube_controller);

        this.playerView = view.findViewById(R.id.youtube_player_view);
        this.timeBar = view.findViewById(R.id.youtube_player_progress);
        this.positionText = view.findViewById(R.id.player_youtube_position);
        this.durationText = view.findViewById(R.id.player_youtube_duration);
        this.playButton = view.findViewById(R.id.player_youtube_play);
        this.pauseButton = view.findViewById(R.id.player_youtube_pause);
        this.rewindButton = view.findViewById(R.id.player_youtube_rew);
        this.forwardButton = view.findViewById(R.id.player_youtube_ffwd);
        this.progressBarLayout = view.findViewById(R.id.youtube_progress_bar_layout);
        this.buttonsLayout = view.findViewById(R.id.youtube_buttons_layout);
        this.channelButton = view.findViewById(R.id.youtube_channel_button);
        Button channelEpgButton = view.findViewById(R.id.youtube_epg_buttons);
        ProgressBar channelSeekBar = view.findViewById(R.id.youtube_channel_seekbar);

        // Compact mode returns early, so instance colors, button styling, the media name, click
        // listeners and the hide timer below are all skipped.
        if (compactMode) {
            controllerLayout.setVisibility(View.GONE);
            getLifecycle().addObserver(playerView);
            this.initPlayer();
            return view;
        }

        // Without an application instance the layout's default colors are kept.
        Instance instance = EitvApplication.application.instance;
        if (instance != null) {
            // Color.parseColor throws IllegalArgumentException if the configured string is not a
            // recognised color.
            int color = Color.parseColor(instance.instanceInfo.color_primary_bg);
            channelSeekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        ViewUtils.styleButton(channelButton);
        ViewUtils.styleButton(channelEpgButton);

        if (instance != null) {
            int color = Color.parseColor(instance.instanceInfo.color_primary_bg);
            timeBar.setPlayedColor(color);
            timeBar.setScrubberColor(color);
        }

        ViewUtils.styleImageButton(playButton);
        ViewUtils.styleImageButton(pauseButton);
        ViewUtils.styleImageButton(rewindButton);
        ViewUtils.styleImageButton(forwardButton);

        TextView mediaNameText = view.findViewById(R.id.youtube_player_media_name);
        mediaNameText.setText(mediaName);
        mediaNameText.setVisibility(View.VISIBLE);

        // Play and pause share one listener with action 0, because togglePlayback picks the
        // direction from the tracked state.
        View.OnClickListener controlClickListener = new ControlClickListener(this, 0);
        this.playButton.setOnClickListener(controlClickListener);
        this.pauseButton.setOnClickListener(controlClickListener);
        if (isChannel) {
            buttonsLayout.setVisibility(View.VISIBLE);
            // Channels swap the on-demand player controls for the EPG layout and bind actions 1
            // and 2 to its two buttons.
            view.findViewById(R.id.youtube_player_layout).setVisibility(View.GONE);
            view.findViewById(R.id.youtube_channel_epg_layout).setVisibility(View.VISIBLE);
            channelEpgButton.setOnClickListener(new ControlClickListener(this, 1));
            channelButton.setOnClickListener(new ControlClickListener(this, 2));

            ImageView coverImage = view.findViewById(R.id.youtube_channel_image);
            // The cover is loaded only for a non-empty URL; otherwise the image view is removed
            // from the layout.
            if (imageUrl != null && !imageUrl.isEmpty() && isChannel) {
                coverImage.setVisibility(View.VISIBLE);
                CoverImageTarget imageTarget = new CoverImageTarget(this, coverImage);
                ImageLoader.loadImage(getContext(), imageUrl, imageTarget);
            } else {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            // Action 3 falls to the seek branch of ControlClickListener, which tells the two
            // buttons apart by id.
            View.OnClickListener seekClickListener = new ControlClickListener(this, 3);
            forwardButton.setOnClickListener(seekClickListener);
            rewindButton.setOnClickListener(seekClickListener);

            timeBar.addListener(new SeekBarScrubListener(this));
        }

        // Registering the player view as a lifecycle observer lets it react to the fragment's
        // lifecycle events.
        getLifecycle().addObserver(playerView);
        initPlayer();
        // Starts the first five-second hide countdown.
        resetHideTimer(true);
        return view;
    }

    @Override
    public final void onDestroy() {
        YouTubePlayerView playerView = this.playerView;
        if (playerView != null) {
            // The player view is released first, and the timers are stopped after it.
            playerView.release();
        }

        this.startPositionUpdates(false);
        // And the hide timer, so its task does not hide the controls of a view that is gone.
        this.resetHideTimer(false);
        super.onDestroy();
        videoId = null;
    }

    @Override
    public final void releasePlayer() {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            // Pauses a ready player and reports the pause; the start notification below is sent
            // whether or not a player exists.
            player.pause();

            EitvPlayerEventListener listener = this.eventListener;
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }

        EitvPlayerEventListener listener = this.eventListener;
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.isChannel && !this.compactMode) {
            // Gives the channel button initial focus. In compact mode the controls are hidden, so
            // no focus is requested.
            this.channelButton.requestFocus();
        }
    }

    @Override
    public final long getCurrentTime() {
        return 0L;
    }

    @Override
    public final long getDuration() {
        return 0L;
    }

    @Override
    public final boolean isLiveStreamMedia() {
        // Channel playback is reported as live.
        return this.isChannel;
    }

    @Override
    public final boolean isPlaying() {
        return false;
    }

    @Override
    public final void pause() {

    }

    /**
     * Toggles between playing and paused.
     */
    public final void togglePlayback() {
        if (this.youTubePlayer != null) {
            // Any tracked state other than PLAYING, including buffering, paused or ended, leads to
            // play.
            if (playbackState.getState() == PlayerConstants.PlayerState.PLAYING) {
                YouTubePlayer player = this.youTubePlayer;
                if (player != null) {
                    player.pause();
                }

                // Position updates stop while paused and restart on play. Focus moves to the
                // button that has just become visible, because the pressed one is now gone.
                startPositionUpdates(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                playButton.requestFocus();
                return;
            }
            YouTubePlayer player = this.youTubePlayer;
            if (player != null) {
                player.play();
            }

            startPositionUpdates(true);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            pauseButton.requestFocus();
        }
    }

    /**
     * Hides the controls and stops the hide timer.
     */
    public final void hideControls() {
        // Does nothing when the controls are already hidden, so repeated calls do not replay the
        // fade-out.
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            // Cancels without restarting, so no countdown is left running while the controls are
            // hidden.
            resetHideTimer(false);
            controllerLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            controllerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes the player view with the player options.
     */
    public final void initPlayer() {
        AbstractYouTubePlayerListener youTubePlayerInitListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                // The tracker is created here, so playbackState is also null until ready. It is
                // added as a listener so that its state, current second and duration follow the
                // player's events.
                youTubePlayer = player;
                playbackState = new YouTubePlayerTracker();
                player.addListener(playbackState);
                // Loads and plays when the lifecycle is resumed, only cues otherwise.
                YouTubePlayerUtils.loadOrCueVideo(player, getLifecycle(), videoId, 0f);
                // The loading overlay is removed once the player is ready.
                progressBarLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                progressBarLayout.setVisibility(View.GONE);
                if (loadingListener != null) {
                    loadingListener.onLoadingChanged(false);
                }
            }

            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
                if (state == PlayerConstants.PlayerState.ENDED) {
                    // At the end of the video the hide countdown is cancelled before completion is
                    // reported.
                    resetHideTimer(false);
                    if (eventListener != null) {
                        eventListener.onCompleted();
                    }
                }
            }

            @Override
            public void onError(YouTubePlayer player, PlayerConstants.PlayerError error) {
                if (eventListener != null) {
                    // Every player error is reported the same way; the error value itself is not
                    // passed on.
                    eventListener.onPlaybackError("");
                }
            }
        };
        // controls 0 hides the embedded YouTube controls, because this fragment draws its own.
        // iv_load_policy 3 turns off video annotations. Manual initialization throws unless
        // automatic initialization is off.
        playerView.initialize(youTubePlayerInitListener, true, new IFramePlayerOptions.Builder().controls(0).rel(0).ccLoadPolicy(0).ivLoadPolicy(3).build());
    }

    /**
     * Cancels the hide timer and, if requested, starts it again.
     *
     * @param restart True to start a new hide timer.
     */
    public final void resetHideTimer(boolean restart) {
        // A cancelled Timer cannot schedule again, so each restart creates a new one.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }

        if (restart) {
            this.hideTimer = new Timer();
            // One-shot task after 5000 ms; calling this method again before it fires replaces the
            // countdown.
            this.hideTimer.schedule(new ActivityTimerTask(this, 4), 5000L);
        }
    }

    /**
     * Starts or stops the periodic position updates.
     *
     * @param start True if updating.
     */
    public final void startPositionUpdates(boolean start) {
        Timer timer = this.positionTimer;
        // Cancelling first means repeated calls never leave two position timers running.
        if (timer != null) {
            timer.cancel();
            this.positionTimer = null;
        }

        // Channels never get position updates: isChannel blocks a new timer even when start is
        // true.
        if (start && !isChannel) {
            FragmentActivity activity = getActivity();
            this.positionTimer = new Timer();
            // Runs at once and then every 1000 ms until this method is called again.
            this.positionTimer.schedule(new ActivationTask(this, activity, 1), 0L, 1000L);
        }
    }
}
