/*
 * Hosts a YouTube video inside a Fragment, with its own on-screen controller, progress bar and
 * remote-key handling in place of the embedded player's controls. The setters must run before
 * onCreateView, which reads the name, live flag, artwork and channel-list flag to choose the
 * layout. onCreateView then starts the embedded player, whose ready callback stores the player and
 * a tracker and loads media_url. The tracker feeds the play/pause toggle, the 10-second seeks and
 * a once-per-second timer that moves the progress bar. A second timer hides the controller 5
 * seconds after it was last shown.
 */
package com.telraren.eitvplay.player.players.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telraren.eitvplay.R;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.player.players.epg.EPGVisibilityListener;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.interfaces.EitvPlayerEventListener;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import images.ImageLoader;
import ui.ViewUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the app's shared player interface, so callers drive it through play, pause, stop,
 * seek, releasePlayer and onKeyPressed, and hear back through EitvPlayerEventListener.
 */
public class YoutubePlayer extends Fragment implements EitvDefaultPlayerInterface {
    private FrameLayout youtube_progress_bar_layout;
    private DefaultTimeBar youtube_player_progress;
    private ImageButton player_youtube_play;
    private ImageButton player_youtube_pause;
    private ImageButton player_youtube_rew;
    private ImageButton player_youtube_ffwd;
    private TextView player_youtube_duration;
    private TextView player_youtube_position;
    private LinearLayout player_youtube_controller;
    private Button youtube_channel_button;
    private RelativeLayout youtube_buttons_layout;
    private String media_url;
    private String media_name;
    private String artworkUrl;
    private boolean isLiveStream;
    private boolean isChannelListFragment = false;
    private YouTubePlayerView youTubePlayerView;
    private EitvPlayerEventListener eventListener;
    private EPGVisibilityListener epgVisibilityListener;
    /**
     * Null until the embedded player reports ready, so every control path checks it before use.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Created in the same ready callback as youTubePlayer, so it is non-null whenever
     * youTubePlayer is.
     */
    private YouTubePlayerTracker playerTracker;
    private Timer hideControllerTimer;
    private Timer seekBarTimer;
    /**
     * Last scrub target in seconds; 0 means no scrub is pending, so a scrub to exactly 0 is never
     * held by the seek bar timer.
     */
    private long scrubPosition = 0;
    private LoadingListener loadingListener;

    public YoutubePlayer() {
    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.eitv_player_youtube_layout, container, false);
        player_youtube_controller = v.findViewById(R.id.player_youtube_controller);
        youTubePlayerView = v.findViewById(R.id.youtube_player_view);
        youtube_player_progress = v.findViewById(R.id.youtube_player_progress);
        player_youtube_position = v.findViewById(R.id.player_youtube_position);
        player_youtube_duration = v.findViewById(R.id.player_youtube_duration);
        player_youtube_play = v.findViewById(R.id.player_youtube_play);
        player_youtube_pause = v.findViewById(R.id.player_youtube_pause);
        player_youtube_rew = v.findViewById(R.id.player_youtube_rew);
        player_youtube_ffwd = v.findViewById(R.id.player_youtube_ffwd);
        youtube_progress_bar_layout = v.findViewById(R.id.youtube_progress_bar_layout);
        youtube_buttons_layout = v.findViewById(R.id.youtube_buttons_layout);
        youtube_channel_button = v.findViewById(R.id.youtube_channel_button);
        Button epgButtons = v.findViewById(R.id.youtube_epg_buttons);
        ProgressBar channelSeekBar = v.findViewById(R.id.youtube_channel_seekbar);
        // The channel-list variant hides the controller and skips styling, listeners and the
        // auto-hide timer, but still starts the embedded player.
        if (isChannelListFragment) {
            player_youtube_controller.setVisibility(View.GONE);
            // Registered before initialize so the player view follows this fragment's lifecycle.
            getLifecycle().addObserver(youTubePlayerView);
            initYouTubePlayerView();
            return v;
        } else {
            ViewUtils.styleProgressBar(channelSeekBar);
            ViewUtils.styleButton(youtube_channel_button);
            ViewUtils.styleButton(epgButtons);
            ViewUtils.styleTimeBar(youtube_player_progress);
            ViewUtils.styleImageButton(player_youtube_play);
            ViewUtils.styleImageButton(player_youtube_pause);
            ViewUtils.styleImageButton(player_youtube_rew);
            ViewUtils.styleImageButton(player_youtube_ffwd);

            TextView youtube_player_media_name = v.findViewById(R.id.youtube_player_media_name);
            youtube_player_media_name.setText(media_name);
            youtube_player_media_name.setVisibility(View.VISIBLE);

            View.OnClickListener playPauseClickListener = button -> handlePlayPauseClick();
            player_youtube_play.setOnClickListener(playPauseClickListener);
            player_youtube_pause.setOnClickListener(playPauseClickListener);
            // Live streams swap the seek controls for channel and EPG buttons; each button hides
            // the controller before notifying the EPG listener.
            if (isLiveStream) {
                youtube_buttons_layout.setVisibility(View.VISIBLE);
                v.findViewById(R.id.youtube_player_layout).setVisibility(View.GONE);
                v.findViewById(R.id.youtube_channel_epg_layout).setVisibility(View.VISIBLE);
                epgButtons.setOnClickListener(view -> {
                    if (epgVisibilityListener != null) {
                        hideController();
                        epgVisibilityListener.onEpgOverlayChanged(true);
                    }
                });
                youtube_channel_button.setOnClickListener(view -> {
                    if (epgVisibilityListener != null) {
                        hideController();
                        epgVisibilityListener.onEpgVisibilityChanged(true);
                    }
                });
                ImageView youtube_channel_image = v.findViewById(R.id.youtube_channel_image);
                if (artworkUrl != null && !artworkUrl.isEmpty() && isLiveStream) {
                    youtube_channel_image.setVisibility(View.VISIBLE);
                    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            youtube_channel_image.setImageBitmap(resource);
                            youtube_channel_image.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
                        }

                        @Override
                        public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                        }
                    };
                    ImageLoader.loadImage(getContext(), artworkUrl, target);
                } else {
                    youtube_channel_image.setVisibility(View.GONE);
                }
            } else {
                // One listener serves both buttons, told apart by view id, and steps 10 s clamped
                // to the video. At 5 s rewind goes to 0; at 95 s of a 100 s video fast-forward
                // goes to 100.
                View.OnClickListener seekListener = view -> {
                    if (youTubePlayer != null) {
                        if (view.getId() == player_youtube_ffwd.getId()) {
                            youTubePlayer.seekTo(Math.min(playerTracker.getCurrentSecond() + 10, playerTracker.getVideoDuration()));
                        } else {
                            youTubePlayer.seekTo(Math.max(playerTracker.getCurrentSecond() - 10, 0));
                        }
                    }
                };
                player_youtube_ffwd.setOnClickListener(seekListener);
                player_youtube_rew.setOnClickListener(seekListener);
                // The bar is given its duration and positions in seconds, so scrub positions
                // arrive in seconds and go straight to seekTo.
                youtube_player_progress.addListener(new TimeBar.OnScrubListener() {
                    @Override
                    public void onScrubStart(TimeBar timeBar, long position) {
                    }

                    @Override
                    public void onScrubMove(TimeBar timeBar, long position) {
                    }

                    @Override
                    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                        // Stored so the seek bar timer keeps the thumb at the target until the
                        // tracker catches up.
                        scrubPosition = position;
                        YoutubePlayer.this.seek(position);
                    }
                });
            }
        }
        // Reached only in the full-screen case; the controller starts visible and the auto-hide is
        // armed here.
        getLifecycle().addObserver(youTubePlayerView);
        initYouTubePlayerView();
        sendHideControllerTime(true);

        return v;
    }

    private void initYouTubePlayerView() {
        YouTubePlayerListener youTubePlayerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // From this point the play, pause, seek and key handlers have a player to act on.
                YoutubePlayer.this.youTubePlayer = youTubePlayer;
                playerTracker = new YouTubePlayerTracker();
                YoutubePlayer.this.youTubePlayer.addListener(playerTracker);
                // The library helper either loads or only cues the video depending on the
                // lifecycle state, starting at 0 seconds.
                YouTubePlayerUtils.loadOrCueVideo(YoutubePlayer.this.youTubePlayer, getLifecycle(), media_url, 0F);
                youtube_progress_bar_layout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                youtube_progress_bar_layout.setVisibility(View.GONE);
                if (loadingListener != null) {
                    loadingListener.onLoadingChanged(false);
                }
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                // The pending auto-hide is cancelled at the end so the controller is left as it is
                // while the listener handles completion.
                if (state == PlayerConstants.PlayerState.ENDED) {
                    sendHideControllerTime(false);
                    if (eventListener != null) {
                        eventListener.onCompleted();
                    }
                }
            }

            @Override
            public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
                super.onVideoDuration(youTubePlayer, duration);
                // Duration is known only after loading, so the seek bar and live detection are set
                // up here rather than in onCreateView.
                configureSeekBar(duration);
            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
                if (eventListener != null) {
                    eventListener.onPlaybackError("");
                }
            }
        };

        // controls(0) turns off the embedded player's own controls, so the fragment's controller
        // is the only one on screen.
        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
                .controls(0)
                .rel(0)
                .ccLoadPolicy(0)
                .ivLoadPolicy(3)
                .build();

        youTubePlayerView.initialize(youTubePlayerListener, iFramePlayerOptions);
    }

    public void setMediaUrl(String mediaUrl) {
        this.media_url = mediaUrl;
    }

    public void setMediaName(String media_name) {
        this.media_name = media_name;
    }

    public void setIsLive(boolean isLive) {
        this.isLiveStream = isLive;
    }

    public void setEventListener(EitvPlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setEpgVisibilityListener(EPGVisibilityListener epgVisibilityListener) {
        this.epgVisibilityListener = epgVisibilityListener;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setIsChannelListFragment(boolean isChannelListFragment) {
        this.isChannelListFragment = isChannelListFragment;
    }

    @Override
    public void onDestroy() {
        // Releases the player view and stops the seek bar timer before the fragment is destroyed.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        sendSeekBarUpdateTimer(false);
        super.onDestroy();
        media_url = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts D-pad focus back on the channel button when returning to a full-screen live stream.
        if (isLiveStream && !isChannelListFragment) {
            youtube_channel_button.requestFocus();
        }
    }

    @Override
    public boolean isLiveStreamMedia() {
        return isLiveStream;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    public void play() {
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
        // Play restarts the per-second seek bar timer and pause stops it, so the bar only ticks
        // while playing.
        sendSeekBarUpdateTimer(true);
    }

    public void pause() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        sendSeekBarUpdateTimer(false);
    }

    /**
     * Pausing and the exit notice happen only once the player exists; before that stop does
     * nothing.
     */
    public void stop() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
            //cuando paremos deberemos notificar que ha ocurrido
            if (eventListener != null) {
                eventListener.onExitRequired();
            }
        }
    }

    public void seek(float seconds) {
        if (youTubePlayer != null) {
            youTubePlayer.seekTo(seconds);
        }
    }


    /** Releasing here means the account has too many users: playback stops and the listener is told. */
    @Override
    public void releasePlayer() {
        // Stop runs first, so onExitRequired fires before onTooMuchUsers when the player exists.
        stop();
        if (eventListener != null) {
            eventListener.onTooMuchUsers();
        }
    }

    public void notifyDisconnectUser() {

    }

    public void showProgressBar() {
    }

    public static String getVideoId(String videoUrl) {
        String pattern = "http(?:s)?://(?:m.)?(?:www\\.)?youtu(?:\\.be/|(?:be-nocookie|be)\\.com/(?:watch|[\\w]+\\?(?:feature=[\\w]+.[\\w]+&)?v=|v/|e/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Takes the duration in seconds.
     */
    private void configureSeekBar(float duration) {
        if (duration > 1000000) { // = to much duration seek bar, in this scenarios this Youtube is a LIVE stream
            // Overwriting isLiveStream also makes sendSeekBarUpdateTimer refuse to start, so the
            // bar never ticks for such streams; seek buttons stay visible but dimmed and disabled.
            isLiveStream = true;
            youtube_player_progress.setVisibility(View.GONE);
            player_youtube_ffwd.setEnabled(false);
            player_youtube_ffwd.setAlpha(0.25F);
            player_youtube_rew.setEnabled(false);
            player_youtube_rew.setAlpha(0.25F);
        } else {
            if (youtube_player_progress != null) {
                // Both the bar and the duration text take whole seconds, truncated from the float.
                youtube_player_progress.setDuration((int) duration);
                player_youtube_duration.setText(formatLongToTime((long) duration));
                sendSeekBarUpdateTimer(true);
            }
        }
    }


    /**
     * Uses the tracker's state, not the visible button, to decide. It then shows the opposite
     * button and moves focus onto it so the D-pad stays on the toggle.
     */
    private void handlePlayPauseClick() {
        if (youTubePlayer != null) {
            if (playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                pause();
                player_youtube_play.setVisibility(View.VISIBLE);
                player_youtube_pause.setVisibility(View.GONE);
                player_youtube_play.requestFocus();
            } else {
                play();
                player_youtube_play.setVisibility(View.GONE);
                player_youtube_pause.setVisibility(View.VISIBLE);
                player_youtube_pause.requestFocus();
            }
        }
    }

    public void onKeyPressed(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_REWIND: //rew -10sec
                // Uses the same 10 s steps and clamping as the on-screen rewind and fast-forward
                // buttons.
                // Before the player is ready there is no tracker and nothing to seek.
                if (playerTracker == null) break;
                seek(Math.max(playerTracker.getCurrentSecond() - 10, 0));
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: //ffwd +10sec
                if (playerTracker == null) break;
                seek(Math.min(playerTracker.getCurrentSecond() + 10, playerTracker.getVideoDuration()));
                break;
            // Back always asks the listener to exit, whether or not the player is ready.
            case KeyEvent.KEYCODE_BACK:
                if (eventListener != null) {
                    eventListener.onExitRequired();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                handlePlayPauseClick();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                play();
                break;
            // Stop also requests exit, unlike pause.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stop();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                pause();
                break;
            default:
                break;
        }
    }


    /**
     * Cancels any pending hide before scheduling, so at most one is pending and each call restarts
     * the 5000 ms countdown.
     */
    public void sendHideControllerTime(boolean start) {
        if (hideControllerTimer != null) {
            hideControllerTimer.cancel();
            hideControllerTimer = null;
        }
        if (start) {
            hideControllerTimer = new Timer();
            hideControllerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Activity is fetched when the task fires, since java.util.Timer runs on
                    // its own thread and the fragment may have detached; the view change is posted
                    // to the UI thread.
                    final Activity activity = getActivity();
                    if (player_youtube_controller != null && activity != null) {
                        activity.runOnUiThread(() -> hideController());
                    }
                }
            }, 5000);
        }
    }

    /**
     * Every call cancels the running timer; it restarts, firing at once and then every 1000 ms,
     * only when asked and the media is not live.
     */
    public void sendSeekBarUpdateTimer(boolean start) {
        if (seekBarTimer != null) {
            seekBarTimer.cancel();
            seekBarTimer = null;
        }
        if (start && !isLiveStream) {
            // Captured once at scheduling, so later ticks use this Activity even after the
            // fragment changes.
            final Activity activity = getActivity();
            seekBarTimer = new Timer();
            seekBarTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (activity != null && playerTracker != null) {
                        activity.runOnUiThread(() -> {
                            long currentSeconds = 0;
                            if (playerTracker != null) {
                                currentSeconds = (long) playerTracker.getCurrentSecond();
                                // While a scrub is pending, the thumb is held at the target until
                                // the tracker is within 1 s of it. Scrubbing to 120 while the
                                // tracker still says 30 keeps the thumb at 120; once it reports
                                // 119 to 121, the hold clears and normal updates resume.
                                if (scrubPosition != 0 && (currentSeconds < scrubPosition - 1 || currentSeconds > scrubPosition + 1)) {
                                    youtube_player_progress.setPosition(scrubPosition);
                                    return;
                                }
                                if (scrubPosition != 0) {
                                    scrubPosition = 0;
                                }
                                // The position text is updated only on normal ticks, not during a
                                // held scrub.
                                player_youtube_position.setText(formatLongToTime(currentSeconds));
                                youtube_player_progress.setPosition(currentSeconds);
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Hours are not wrapped: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    private String formatLongToTime(long duration) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                duration / 3600, // The hour
                (duration / 60) % 60, // The minute
                duration % 60); // The second
    }

    /**
     * The auto-hide restarts even if the controller is already visible, so repeated calls keep it
     * on screen.
     */
    public void showController() {
        if (player_youtube_controller.getVisibility() != View.VISIBLE) {
            player_youtube_controller.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
            player_youtube_controller.setVisibility(View.VISIBLE);
            // Focus goes to the channel button for live streams with the button row shown,
            // otherwise to whichever play/pause button is visible.
            if (isLiveStream && youtube_buttons_layout.getVisibility() != View.GONE) {
                youtube_channel_button.requestFocus();
            } else if (!isLiveStream) {
                if (player_youtube_pause.getVisibility() == View.VISIBLE) {
                    player_youtube_pause.requestFocus();
                } else {
                    player_youtube_play.requestFocus();
                }
            }
        }
        sendHideControllerTime(true);
    }

    public void hideController() {
        // Cancelling the pending hide avoids a second fade when the timer fires.
        if (player_youtube_controller.getVisibility() == View.VISIBLE) {
            sendHideControllerTime(false);
            player_youtube_controller.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            player_youtube_controller.setVisibility(View.GONE);
        }
    }

    public boolean isControllerVisible() {
        // Null-safe so callers can ask before onCreateView has run.
        return player_youtube_controller != null && player_youtube_controller.getVisibility() == View.VISIBLE;
    }


}
