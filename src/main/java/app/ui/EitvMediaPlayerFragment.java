/*
 * Plays a single stream (a live channel, a video or an "embeds" item) in ExoPlayer and draws its
 * own controls, EPG strip and language panels around the player view. Callers set fields such as
 * streamUrl, contentType, isChannel, isLive, advertisement and isMinimalLayout before the view is
 * created. onCreateView then binds the views and calls configurePlayer, which builds the HTTP data
 * source, the HLS or progressive media source and, on its first run, the player, with IMA ads when
 * an advertisement is set. Player callbacks drive channel retries, completion and progress reports
 * to eventListener, and the audio and subtitle lists. Picks in those lists come back through
 * onItemClicked as track-selector overrides or a merged subtitle source. Several Timer fields are
 * each cancelled before being replaced, and onDestroy cancels them all.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdState;
import app.epg.ImageLoadCallback;
import images.ImageLoader;
import app.media.adapters.LanguageAdapter;
import ui.ViewUtils;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.PlayerActivity;
import com.telraren.eitvplay.activities.PlaylistDetailsActivity;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.interfaces.EitvPlayerEventListener;
import com.telraren.vntplay.R;
import androidx.fragment.app.Fragment;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimeZone;

/**
 * Acts as the player's listener for state, track and error events, as the controller's visibility
 * listener, as the transfer listener given to the data source factory and the event listener added
 * to each media source, and as the item listener the language adapters call back.
 */
public class EitvMediaPlayerFragment extends Fragment implements Player.Listener, PlayerControlView.VisibilityListener, TransferListener, MediaSourceEventListener, EitvDefaultPlayerInterface, EitvBaseAdapter.OnItemSelectedListener {
    public PlayerActivity playerActivity;
    /**
     * Created once by configurePlayer. onDestroy releases it and sets it to null, while
     * releasePlayer releases it but keeps the reference.
     */
    public ExoPlayer player;
    /**
     * Rebuilt on every configurePlayer call. onItemClicked reuses it as the content half when it
     * merges in a side-loaded subtitle source.
     */
    public MediaSource mediaSource;
    public Context context;
    /**
     * Built together with the player. setAudioTrack and the embeds subtitle path apply their
     * overrides through its parameters.
     */
    public DefaultTrackSelector trackSelector;
    public FrameLayout mediaContainer;
    public LinearLayout mediaInfoLayout;
    public LinearLayout channelEpgLayout;
    public PlayerView playerView;
    /**
     * Recreated on each updateProgramInfo call to parse the program start and end timestamps.
     */
    public SimpleDateFormat timeFormat;
    public ProgramInfo currentProgram;
    public ProgramInfo nextProgram;
    public Timer progressTimer;
    public Timer verificationTimer;
    public ImageView channelImage;
    public ProgressBar progressBar;
    /**
     * Set by updateProgramInfo from the current program. programDurationSeconds is end minus start
     * in whole seconds.
     */
    public Date programStartDate;
    public long programDurationSeconds;
    public Button epgButton;
    public Button channelButton;
    public Button languageButton;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public ImageButton fastForwardButton;
    public ImageButton rewindButton;
    public DefaultTimeBar timeBar;
    public Button liveButton;
    /**
     * When set before onCreateView, the fast-forward button is removed and the time bar hidden.
     * pause() adds them back.
     */
    public boolean seekDisabled;
    public RelativeLayout buttonsLayout;
    public LinearLayout exoButtonsLayout;
    public LinearLayout exoMainLayout;
    public LinearLayout tracksListLayout;
    public FrameLayout languageLayout;
    public RecyclerView tracksList;
    public RecyclerView subtitlesList;
    public TextView errorMessageView;
    public String title;
    public TextView currentProgramTitle;
    public TextView nextProgramTitle;
    public TextView currentProgramStart;
    public TextView currentProgramEnd;
    public TextView programsNotAvailableView;
    /**
     * These inputs are read by onCreateView and configurePlayer, so they have to be set before the
     * view is created. contentType is compared with equals in onCreateView and has to be non-null
     * there unless the layout is minimal.
     */
    public String channelImageUrl;
    public String streamUrl;
    public String preferredLanguage;
    public String contentType;
    public String contentId;
    /**
     * Playback position in milliseconds as the fragment tracks it. onResume raises it to the start
     * position, and the end-of-playback step adds 1000 to it and then resets it to zero.
     */
    public long elapsedMillis;
    /**
     * Restarted each time non-channel content becomes ready and fires every second. onDestroy
     * cancels it.
     */
    public Timer statusTimer;

    /**
     * Turns on channel behaviour: retries on error, no built-in controller, the EPG strip and the
     * watching-verification timer.
     */
    public boolean isChannel;
    public boolean isVod;
    public Timer guideRefreshTimer;
    /**
     * Raw lists. subtitleTracks holds Subtitles and audioTracks holds GeneralMediaInfo.AudioTrack
     * items. Both feed LanguageAdapter.
     */
    public LinkedList subtitleTracks;
    public LinkedList audioTracks;
    /**
     * When set together with a content type, configurePlayer builds the player around the IMA ads
     * loader instead of the plain media source.
     */
    public Advertisement advertisement;
    public boolean guideRefreshEnabled;
    /**
     * Used only for a postroll ad. postrollPending stays true until the content ends, and
     * postrollUri keeps the content URI to rebuild the item with the ad tag at that point.
     */
    public Uri postrollUri;
    public MediaItem adMediaItem;
    public boolean postrollPending;
    /**
     * onCreateView hides the audio list when this is 1 or less, unless the content is embeds.
     */
    public int audioTrackCount;
    /**
     * onResume seeks non-channel content to this many seconds when it lies past elapsedMillis.
     */
    public int startPositionSeconds;
    /**
     * When true, configurePlayer leaves HLS URLs without the added format=auto query parameter.
     */
    public boolean formatQueryDisabled;

    public EitvPlayerEventListener eventListener;
    public LoadingListener loadingListener;
    /**
     * Built in configurePlayer with the Referer and Cookie headers. onItemClicked reuses it for
     * side-loaded subtitle files.
     */
    public DefaultDataSource.Factory dataSourceFactory;
    /**
     * Set by each channel error, and cleared once the stream is ready again after a retry.
     */
    public boolean retryPending;
    public boolean isLive;
    /**
     * When false, configurePlayer installs DefaultHlsExtractorFactory on the HLS factory.
     */
    public boolean useCustomExtractor;
    public Timer hideControlsTimer;
    /**
     * When non-null, onCreateView shows the channel and EPG buttons and wires their click
     * listeners and the live button's.
     */
    public Guide guide;
    public boolean trackDialogShown;
    /**
     * Built in onCreateView with every flag cleared. showControls and onPlayerStateChanged read
     * its failed, pending, contentPaused and loaded flags.
     */
    public AdState adState;

    /**
     * Built in onCreateView unless the layout is minimal. configurePlayer hands it to the media
     * source factory and the player, and onDestroy releases it.
     */
    public ImaAdsLoader adsLoader;

    public final int maxRetries;
    /**
     * Starts equal to maxRetries and counts down on each channel error. With the values set in the
     * constructor, a channel is re-prepared three times, and the fourth consecutive error shows
     * the message for good.
     */
    public int retryCount;
    /**
     * Set when program info arrives before the title views exist. onCreateView then applies the
     * stored programs and clears the flag.
     */
    public boolean pendingProgramUpdate;
    public boolean audioOnly;
    /**
     * Set before onCreateView to skip most views. Only the player view, info layout, channel image
     * and error view are bound then.
     */
    public boolean isMinimalLayout;
    public boolean paused;
    public boolean isTrackSelectionEnabled;

    /**
     * Maps a language code or name to one fixed display name for English, Portuguese, German or
     * Spanish, checked in that order, or to an empty string otherwise. Codes match without regard
     * to case, so "ENG", "por" and "pt-BR" all hit. Names match by fragments such as "english",
     * "portu", "deutsch" or "spanish". For example "Portuguese" and "pt" give the same Portuguese
     * name. A null argument throws inside the try and also yields an empty string.
     */
    public static String languageDisplayName(String language) {
        try {
            if (!language.equalsIgnoreCase(Locale.ENGLISH.getLanguage()) && !language.equalsIgnoreCase(new Locale("eng").getLanguage()) && !language.toLowerCase().contains("english") && !language.toLowerCase().contains("ingl")) {
                if (!language.equalsIgnoreCase(new Locale("pt").getLanguage()) && !language.equalsIgnoreCase(new Locale("por").getLanguage()) && !language.equalsIgnoreCase(new Locale("pt-br").getLanguage()) && !language.toLowerCase().contains("portu")) {
                    if (!language.equalsIgnoreCase(new Locale("de").getLanguage()) && !language.toLowerCase().contains("deutsch") && !language.toLowerCase().contains("alem")) {
                        if (!language.equalsIgnoreCase(new Locale("es").getLanguage()) && !language.toLowerCase().contains("spanish") && !language.toLowerCase().contains("espanhol")) {
                            return "";
                        }
                        return "Espanhol";
                    }
                    return "Alemão";
                }
                return "Português";
            }
            return "Inglês";
        } catch (Exception exception) {
            return "";
        }
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d("NativePlayer", "onShuffleModeEnabledChanged: " + shuffleModeEnabled);
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        Log.d("NativePlayer", "onRepeatModeChanged: " + repeatMode);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d("NativePlayer", "onPlaybackParametersChanged");
    }

    /**
     * Required by TransferListener and left empty. The fragment is registered through
     * setTransferListener in configurePlayer, so these run for each transfer but do nothing.
     */
    @Override
    public final void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public final void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public final void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    /**
     * The retry budget is full from the start. retryCount equal to maxRetries also means "no retry
     * used", which onPlayerStateChanged tests when the stream becomes ready.
     */
    public EitvMediaPlayerFragment() {
        this.maxRetries = 3;
        this.retryCount = 3;
        this.pendingProgramUpdate = false;
        this.audioOnly = false;
        this.isMinimalLayout = false;
    }

    @Override
    public final void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
    }

    /**
     * Reacts to two states: the end of playback and the ready state. Any other state is only
     * logged.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("NativePlayer", "playbackState: " + playbackState);
        // STATE_ENDED with playWhenReady true is the end of playback reached while it was meant to be playing.
        if (playbackState == Player.STATE_ENDED && playWhenReady) {
            // When a postroll was held back, the content item is replaced by one with the same URI
            // and the ad tag attached, and its position is reset, before the listener hears the
            // program finished.
            if (this.postrollPending) {
                Log.d("HlsPlayer", "*** Media with postroll ads FINISHED ***");
                this.postrollPending = false;
                if (!(this.player == null || this.advertisement == null)) {
                    MediaItem postrollItem = new MediaItem.Builder().setUri(this.postrollUri).setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(this.advertisement.ad_tv_tag_url)).build()).build();
                    this.player.setMediaItem(postrollItem, true);
                }
                // onProgramFinished replaces onCompleted for this end. Both returns leave
                // the progress and reset steps below unrun.
                EitvPlayerEventListener listener = this.eventListener;
                if (listener != null) {
                    listener.onProgramFinished();
                    return;
                }
                return;
            }
            EitvPlayerEventListener listener = this.eventListener;
            if (listener != null) {
                listener.onCompleted();
            }
            // elapsedMillis gains 1000 and is turned into a percentage of the duration. For
            // example, 29000 ms elapsed on a 60000 ms item gives 30000 * 100 / 60000 = 50. Counts
            // past the duration are capped at 100.
            int percent = (int) ((this.elapsedMillis += 1000) * 100 / getDuration());
            int cappedPercent = percent > 100 ? 100 : percent;
            EitvPlayerEventListener progressListener = this.eventListener;
            if (progressListener != null) {
                this.player.getCurrentPosition();
                progressListener.onProgress(cappedPercent);
            }
            // The counter and the position go back to zero, and the player is released after the
            // final progress report.
            this.elapsedMillis = 0;
            this.player.seekTo(0);
            this.player.release();
            this.player.setPlayWhenReady(false);
        }
        // Only STATE_READY goes on from here. A STATE_ENDED end handled above also returns here.
        if (playbackState != Player.STATE_READY) {
            return;
        }
        if (playWhenReady) {
            // A ready state after a channel error that used at least one retry clears the error
            // message and restores the full retry budget. No start event is sent for that ready
            // state.
            if (this.isChannel && this.retryCount < this.maxRetries && this.retryPending) {
                showChannelError("", false);
                this.retryCount = this.maxRetries;
                this.retryPending = false;
                return;
            }
            EitvPlayerEventListener listener = this.eventListener;
            if (listener != null) {
                AdState adState = this.adState;
                if (adState != null && !adState.failed && (!adState.pending && !adState.contentPaused || adState.loaded)) {
                    listener.onPlaybackStart();
                } else {
                    listener.onPlaybackStart();
                }
            }
            // Loading is reported as finished each time playback becomes ready with
            // play-when-ready set.
            LoadingListener loadingListener = this.loadingListener;
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
            // For non-channel content, the status timer runs PlayerTimerTask code 1 at once and
            // then every second. The old timer is cancelled first, so only one runs.
            if (!this.isChannel) {
                Timer oldTimer = this.statusTimer;
                if (oldTimer != null) {
                    oldTimer.cancel();
                    this.statusTimer = null;
                }
                Timer newTimer = new Timer();
                this.statusTimer = newTimer;
                newTimer.schedule(new PlayerTimerTask(this, 1), 0, 1000);
                return;
            }
            return;
        }
        // STATE_READY without play-when-ready is reported as a pause.
        EitvPlayerEventListener listener = this.eventListener;
        if (listener != null) {
            listener.onPlaybackPaused();
        }
    }

    /**
     * Channels restart from position zero. Other content jumps ahead to startPositionSeconds only
     * if that lies beyond elapsedMillis. For example, a start of 120 s with elapsedMillis at 30000
     * seeks to 120000 ms and stores that value. Playback then resumes in both cases.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        if (this.isChannel) {
            currentPlayer.seekTo(0);
        } else {
            long startMillis = this.startPositionSeconds * 1000;
            if (startMillis > this.elapsedMillis) {
                this.elapsedMillis = startMillis;
                if (!this.isChannel) {
                    currentPlayer.seekTo(startMillis);
                }
            }
        }
        this.player.setPlayWhenReady(true);
    }

    /**
     * Sets the text and shows or hides the error view. Only showing it notifies the listener, with
     * the CHANNEL_ERROR_MESSAGE_SHOWING code. Nothing happens while the view is not bound.
     */
    public final void showChannelError(String message, boolean show) {
        TextView errorView = this.errorMessageView;
        if (errorView != null) {
            errorView.setText(message);
            this.errorMessageView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                EitvPlayerEventListener listener = this.eventListener;
                if (listener != null) {
                    listener.onPlaybackError("CHANNEL_ERROR_MESSAGE_SHOWING");
                }
            }
        }
    }

    /**
     * Releases the player and clears the reference, then cancels the five stored timers and
     * releases the ads loader.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
            this.player = null;
        }
        Timer timer = this.hideControlsTimer;
        if (timer != null) {
            timer.cancel();
            this.hideControlsTimer = null;
        }
        Timer statusTimer = this.statusTimer;
        if (statusTimer != null) {
            statusTimer.cancel();
            this.statusTimer = null;
        }
        Timer verificationTimer = this.verificationTimer;
        if (verificationTimer != null) {
            verificationTimer.cancel();
            this.verificationTimer = null;
        }
        Timer progressTimer = this.progressTimer;
        if (progressTimer != null) {
            progressTimer.cancel();
            this.progressTimer = null;
        }
        Timer guideRefreshTimer = this.guideRefreshTimer;
        if (guideRefreshTimer != null) {
            guideRefreshTimer.cancel();
            this.guideRefreshTimer = null;
        }
        // Releases the ads loader: detaches it from the player and releases every ad tag loader
        ImaAdsLoader loader = this.adsLoader;
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * Only stops play-when-ready. The player stays prepared, so onResume can start it again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The media info bar takes on the controller's visibility value.
     */
    @Override
    public final void onVisibilityChange(int visibility) {
        Log.d("", "Controllers onVisibilityChange: " + visibility);
        // The info bar slides from the top edge. beginDelayedTransition has to come before
        // setVisibility, or the change would not be animated.
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.TOP);
        TransitionManager.beginDelayedTransition(this.mediaContainer, slide);
        this.mediaInfoLayout.setVisibility(visibility);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Log.d("NativePlayer", "onTracksChanged");
        // Track lists are built from the player only for "embeds". Other content types get their
        // lists in onCreateView.
        if ("embeds".equals(this.contentType)) {
            LinkedList audioList = new LinkedList<>();
            LinkedList subtitleList = new LinkedList<>();
            if (tracks != null) {
                int groupCount = tracks.getGroups().size();
                if (groupCount != 0) {
                    // audioIndex counts audio tracks across all groups. It only feeds the log
                    // line.
                    int audioIndex = 0;
                    for (int group = 0; group < groupCount; group++) {
                        Tracks.Group trackGroup = tracks.getGroups().get(group);
                        for (int track = 0; track < trackGroup.length; track++) {
                            String mimeType = trackGroup.getTrackFormat(track).sampleMimeType;
                            String language = trackGroup.getTrackFormat(track).language;
                            String label = trackGroup.getTrackFormat(track).label;
                            if (mimeType != null && mimeType.contains("audio")) {
                                int nextAudioIndex = audioIndex + 1;
                                Log.d("NativePlayer", " onTracksChanged: audio1: " + audioIndex + " language " + language + " label " + label);
                                GeneralMediaInfo.AudioTrack audioTrack = new GeneralMediaInfo.AudioTrack();
                                // A track is marked default when its group is currently selected.
                                if (trackGroup.isSelected()) {
                                    Log.d("NativePlayer", "onTracksChanged: ESTE \u00c9 O ATIVO!!!");
                                    audioTrack.isDefault = true;
                                }
                                audioTrack.language = language;
                                audioTrack.text = label;
                                audioList.add(audioTrack);
                                audioIndex = nextAudioIndex;
                            } else if (mimeType != null && mimeType.contains("text")) {
                                Log.d("NativePlayer", "onTracksChanged: subtitle: language " + language + " label " + label);
                                Subtitles subtitles = new Subtitles();
                                // The subtitle id is the media track group's id. onItemClicked
                                // later looks the clicked entry up by this id.
                                String groupId = trackGroup.getMediaTrackGroup().id;
                                if (trackGroup.isSelected()) {
                                    Log.d("NativePlayer", "onTracksChanged: ESTE \u00c9 O ATIVO!!!");
                                }
                                subtitles.id = groupId;
                                // An unrecognised or null language gives an empty name here.
                                subtitles.name = languageDisplayName(language);
                                subtitleList.add(subtitles);
                            } else {
                                Log.d("NativePlayer", "onTracksChanged: sampleMimeType: " + mimeType);
                            }
                        }
                    }
                    // An audio list that already has entries is kept, so the adapter is built only
                    // the first time tracks arrive. The new list is then shown and takes focus.
                    List existingAudio = this.audioTracks;
                    if (existingAudio != null && !existingAudio.isEmpty()) {
                        Log.d("NativePlayer", "doing nothing with audio list");
                    } else {
                        this.audioTracks = audioList;
                        this.audioTrackCount = audioList.size();
                        LanguageAdapter languageAdapter = new LanguageAdapter(this, this.audioTracks);
                        this.tracksList.setAdapter(languageAdapter);
                        this.tracksList.requestFocus();
                        this.tracksListLayout.setVisibility(View.VISIBLE);
                    }
                    List existingSubtitles = this.subtitleTracks;
                    if (existingSubtitles != null && !existingSubtitles.isEmpty()) {
                        Log.d("NativePlayer", "doing nothing with subtitle list");
                        return;
                    }
                    // A first entry with an empty id stands for subtitles off. Choosing it in
                    // onItemClicked disables the text renderers.
                    Subtitles subtitles = new Subtitles();
                    subtitles.id = "";
                    subtitles.name = "Desligada";
                    subtitleList.add(0, subtitles);
                    this.subtitleTracks = subtitleList;
                    updateSubtitlesList();
                }
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        Log.d("NativePlayer", "onPlayerError: " + playbackException.errorCode + " - " + playbackException.getMessage());
        playbackException.printStackTrace();
        if (this.isChannel) {
            Log.d("NativePlayer", "onPlayerError - CHANNEL - ATTEMPTS: " + this.retryCount);
            // This marks the error so the next ready state in onPlayerStateChanged can clear the message and reset
            // retryCount.
            this.retryPending = true;
            // With no retries left, the message is shown, and PlayerTimerTask code 0 runs once
            // after two seconds on a timer that is not stored.
            if (this.retryCount <= 0) {
                showChannelError(getString(R.string.unable_to_play_channel_error), true);
                new Timer().schedule(new PlayerTimerTask(this, 0), 2000L);
                return;
            }
            // A stuck HLS playlist shows the message at once but still goes on to retry.
            if (playbackException.getCause() instanceof HlsPlaylistTracker.PlaylistStuckException) {
                showChannelError(getString(R.string.unable_to_play_channel_error), true);
            }
            // Each retry spends one from the budget and prepares the existing player again.
            this.retryCount--;
            ExoPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                currentPlayer.prepare();
            }
        } else if (this.eventListener != null) {
            // When the exception has no message of its own, its cause's message is used. Nothing
            // is reported or released when no event listener is set.
            String message = playbackException.getMessage();
            String errorMessage = message == null && playbackException.getCause() != null ? playbackException.getCause().getMessage() : message;
            this.eventListener.onPlaybackError(errorMessage);
            this.player.release();
        }
    }

    /**
     * This builds the data source and media source, and on the first call it also builds the
     * player. A later call builds no new player and leaves playAdsFirst false. When an advertisement
     * is set, onCreateView must already have created adState and adsLoader.
     */
    public final void configurePlayer() {
        Log.d("HlsPlayer", "configurePlayer: format: auto");
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this.context).build();
        // The user agent is the system's http.agent property. Connect and read time out after 8
        // seconds each, and redirects between http and https are followed.
        String userAgent = System.getProperty("http.agent");
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
        HashMap headers = new HashMap<>();
        headers.put("Referer", HttpRequester.SERVER_ADDR_HTTPS);
        // Cookies are split on ';', every part that contains "columns=" is dropped, and the rest
        // are joined back with ';'. For example "a=1;columns=x;b=2" becomes "a=1;b=2". When there
        // are no cookies, only the Referer header is sent.
        String cookies = HttpRequester.getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            String allCookies = HttpRequester.getCookies();
            ArrayList cookieParts = new ArrayList<>(Arrays.asList(allCookies.split(";")));
            Iterator it = cookieParts.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).contains("columns=")) {
                    it.remove();
                }
            }
            StringBuilder cookieHeader = new StringBuilder();
            Iterator joinIterator = cookieParts.iterator();
            if (joinIterator.hasNext()) {
                while (true) {
                    cookieHeader.append(joinIterator.next());
                    if (!joinIterator.hasNext()) {
                        break;
                    }
                    cookieHeader.append(";");
                }
            }
            headers.put("Cookie", cookieHeader.toString());
        }
        // The Referer and Cookie headers replace every request property the factory held before.
        httpFactory.setDefaultRequestProperties(headers);
        // This fragment is the transfer listener, and its transfer callbacks are empty.
        this.dataSourceFactory = new DefaultDataSource.Factory(this.context, httpFactory).setTransferListener(this);
        Uri uri = Uri.parse(this.streamUrl);
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        // A URL containing ".m3u8" is played as HLS, and anything else as a progressive stream
        // with the default extractors.
        if (this.streamUrl.contains(".m3u8")) {
            // Unless disabled, format=auto is added: "?format=auto" when there is no query yet,
            // "&format=auto" when a query exists without a format parameter, and nothing when
            // format= is already present. For example, ".../live.m3u8?t=1" becomes
            // ".../live.m3u8?t=1&format=auto".
            if (!this.formatQueryDisabled) {
                if (!this.streamUrl.contains("?")) {
                    uri = Uri.parse(this.streamUrl + "?format=auto");
                } else if (!this.streamUrl.contains("format=")) {
                    uri = Uri.parse(this.streamUrl + "&format=auto");
                }
            }
            Log.d("HlsPlayer", "configurePlayer: URI: " + uri.toString());
            HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(this.dataSourceFactory);
            if (!this.useCustomExtractor) {
                hlsFactory.setExtractorFactory(new DefaultHlsExtractorFactory());
                itemBuilder.setUri(uri);
            }
            this.mediaSource = hlsFactory.createMediaSource(itemBuilder.build());
        } else {
            Log.d("HlsPlayer", "configurePlayer: URI: " + uri.toString());
            itemBuilder.setUri(uri);
            MediaItem mediaItem = itemBuilder.build();
            this.mediaSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
        }
        // Source events reach this fragment through a Handler tied to the looper of the thread
        // that calls configurePlayer.
        this.mediaSource.addEventListener(new Handler(), this);
        ExoPlayer existingPlayer = this.player;
        boolean playAdsFirst;
        if (existingPlayer == null) {
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.context);
            this.trackSelector = new DefaultTrackSelector(this.context, new AdaptiveTrackSelection.Factory());
            // The allocator hands out 512-byte allocations and trims its memory on reset.
            DefaultAllocator allocator = new DefaultAllocator(true, 512);
            allocator.setTargetBufferSize(512);
            this.trackSelector.setParameters(new DefaultTrackSelector.Parameters.Builder(this.context).build());
            // Buffer limits are 50 s minimum and maximum, 2 s buffered before playback starts and
            // 5 s after a rebuffer. Time limits win over the size target.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(50000, 50000, 2000, 5000).setPrioritizeTimeOverSizeThresholds(true).build();
            // The ad path needs both an advertisement and a content type. The player then receives
            // adMediaItem as its playlist item.
            if (this.advertisement != null && this.contentType != null) {
                // Every ads configuration gets the single adsLoader, and the player view hosts the
                // ad UI.
                DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(this.dataSourceFactory, new DefaultExtractorsFactory()).setAdsLoaderProvider(adsConfiguration -> this.adsLoader).setAdViewProvider(this.playerView);
                this.player = new ExoPlayer.Builder(this.context, renderersFactory).setTrackSelector(this.trackSelector).setMediaSourceFactory(sourceFactory).setBandwidthMeter(bandwidthMeter).setLoadControl(loadControl).build();
                // For a postroll, the content is set without ad config, and onPlayerStateChanged attaches the tag
                // when the content ends; postrollUri keeps the URL for that step. Setting
                // adState.pending makes showControls treat the ad as pending.
                if (this.advertisement.ad_display.equals("postroll")) {
                    this.postrollPending = true;
                    this.adState.pending = true;
                    this.postrollUri = uri;
                    this.adMediaItem = MediaItem.fromUri(uri);
                    playAdsFirst = false;
                } else {
                    // The ad tag URL comes from advertisement.ad_tv_tag_url and rides on the
                    // content item, so the ads loader handles it as soon as the item is prepared.
                    this.adMediaItem = new MediaItem.Builder().setUri(uri).setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(this.advertisement.ad_tv_tag_url)).build()).build();
                    // Any other ad_display value puts the ad tag on the content item up front.
                    // playAdsFirst makes the controls start hidden.
                    playAdsFirst = true;
                }
                // Attaches the ads loader to the new player, then appends the ad-enabled media item
                // to the player's playlist.
                this.adsLoader.setPlayer(this.player);
                this.player.addMediaItem(this.adMediaItem);
            } else {
                // Without ads, the prebuilt mediaSource is set on the player directly.
                this.player = new ExoPlayer.Builder(this.context, renderersFactory).setTrackSelector(this.trackSelector).setBandwidthMeter(bandwidthMeter).setLoadControl(loadControl).build();
                this.player.setMediaSource(this.mediaSource);
                playAdsFirst = false;
            }
            // The fragment's listener and the player view are attached only once, when the player
            // is created.
            this.player.addListener(this);
            this.playerView.setPlayer(this.player);
        } else {
            playAdsFirst = false;
        }
        // Applies movie audio attributes with audio focus handling
        this.player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true);
        // Channels hide the built-in controller. Focus goes to the custom button row unless the
        // layout is minimal, where that row is never bound.
        if (this.isChannel) {
            this.playerView.setUseController(false);
            if (!this.isMinimalLayout) {
                this.buttonsLayout.requestFocus();
            }
        }
        // The bottom padding fraction of 0.5 draws subtitles about half the view height above the
        // bottom. The subtitle view has to exist in the layout, or requireNonNull throws.
        SubtitleView subtitleView = this.playerView.getSubtitleView();
        Objects.requireNonNull(subtitleView);
        subtitleView.setBottomPaddingFraction(0.5f);
        if (playAdsFirst) {
            hideControls();
        } else if (!this.isMinimalLayout) {
            showControls();
        }
        // The player is prepared but left paused. onResume later sets play-when-ready.
        this.player.prepare();
        this.player.setPlayWhenReady(false);
    }

    /**
     * Nothing happens while getActivity() returns null. The language panel is animated and hidden only when
     * it is visible.
     */
    public final void hideControls() {
        if (getActivity() != null) {
            // The same fade-out animation object is shared by the info bar and, when visible, the
            // language panel.
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
            this.mediaInfoLayout.setAnimation(loadAnimation);
            if (this.languageLayout.getVisibility() == View.VISIBLE) {
                this.languageLayout.setAnimation(loadAnimation);
                this.languageLayout.setVisibility(View.GONE);
            }
            this.mediaInfoLayout.setVisibility(View.GONE);
            this.playerView.hideController();
            this.exoMainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.eitv_media_player_layout, container, false);
        // The context is the activity's base context, so getActivity() has to be non-null when the
        // view is created.
        this.context = getActivity().getBaseContext();
        this.mediaContainer = (FrameLayout) rootView.findViewById(R.id.media_player_main_container);
        this.tracksList = (RecyclerView) rootView.findViewById(R.id.tracks_list);
        this.subtitlesList = (RecyclerView) rootView.findViewById(R.id.subtitles_list);
        this.playerView = (PlayerView) rootView.findViewById(R.id.media_player_video_view);
        this.playerView.setControllerVisibilityListener(this);
        this.mediaInfoLayout = (LinearLayout) rootView.findViewById(R.id.media_info_layout);
        this.channelImage = (ImageView) rootView.findViewById(R.id.channel_image);
        this.errorMessageView = (TextView) rootView.findViewById(R.id.content_error_msg);
        this.playerView.setVisibility(View.VISIBLE);
        // The channel image is loaded only for channels or live content with a non-empty URL,
        // through an ImageLoadCallback built with code 2. Otherwise the image view is hidden.
        String imageUrl = this.channelImageUrl;
        if (imageUrl != null && !imageUrl.isEmpty() && (this.isChannel || this.isLive)) {
            this.channelImage.setVisibility(View.VISIBLE);
            ImageLoadCallback imageCallback = new ImageLoadCallback(2, this);
            ImageLoader.loadImage(this.context, this.channelImageUrl, imageCallback);
        } else {
            this.channelImage.setVisibility(View.GONE);
        }
        // The minimal layout hides the info bar, configures the player and starts the verification
        // timer. It then returns before the other views, adState and adsLoader are created. Setup
        // exceptions are printed rather than thrown, so the view is still returned.
        if (this.isMinimalLayout) {
            try {
                this.mediaInfoLayout.setVisibility(View.GONE);
                configurePlayer();
                restartVerificationTimer();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return rootView;
        }
        this.channelEpgLayout = (LinearLayout) rootView.findViewById(R.id.channel_epg_layout);
        TextView titleText = (TextView) rootView.findViewById(R.id.title_text);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.channel_seekbar);
        this.currentProgramTitle = (TextView) rootView.findViewById(R.id.current_program_title);
        this.nextProgramTitle = (TextView) rootView.findViewById(R.id.next_program_title);
        this.currentProgramStart = (TextView) rootView.findViewById(R.id.current_program_start);
        this.currentProgramEnd = (TextView) rootView.findViewById(R.id.current_program_end);
        this.buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.buttons_layout);
        this.channelButton = (Button) rootView.findViewById(R.id.channel_buttons);
        this.epgButton = (Button) rootView.findViewById(R.id.epg_buttons);
        this.languageButton = (Button) rootView.findViewById(R.id.language_buttons);
        this.liveButton = (Button) rootView.findViewById(R.id.live_button);
        this.languageLayout = (FrameLayout) rootView.findViewById(R.id.language_layout);
        this.playButton = (ImageButton) rootView.findViewById(R.id.exo_play);
        this.pauseButton = (ImageButton) rootView.findViewById(R.id.exo_pause);
        this.rewindButton = (ImageButton) rootView.findViewById(R.id.exo_rew);
        this.fastForwardButton = (ImageButton) rootView.findViewById(R.id.exo_ffwd);
        this.timeBar = (DefaultTimeBar) rootView.findViewById(R.id.exo_progress);
        this.programsNotAvailableView = (TextView) rootView.findViewById(R.id.programs_not_available);
        this.tracksListLayout = (LinearLayout) rootView.findViewById(R.id.tracks_list_layout);
        LinearLayout controllerContainer = (LinearLayout) rootView.findViewById(R.id.exo_controller_container);
        this.exoButtonsLayout = (LinearLayout) rootView.findViewById(R.id.exo_buttons_layout);
        this.exoMainLayout = (LinearLayout) rootView.findViewById(R.id.exo_main_layout);
        ViewUtils.styleButton(this.channelButton);
        ViewUtils.styleButton(this.epgButton);
        ViewUtils.styleButton(this.languageButton);
        ViewUtils.styleButton(this.liveButton);
        ViewUtils.styleImageButton(this.playButton);
        ViewUtils.styleImageButton(this.pauseButton);
        ViewUtils.styleImageButton(this.fastForwardButton);
        ViewUtils.styleImageButton(this.rewindButton);
        ProgressBar channelProgress = this.progressBar;
        // The progress bar and time bar take the instance's primary background color only when an
        // instance is loaded. Color.parseColor throws on a value it cannot parse.
        Instance progressInstance = EitvApplication.application.instance;
        if (progressInstance != null) {
            int color = Color.parseColor(progressInstance.instanceInfo.color_primary_bg);
            channelProgress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        DefaultTimeBar seekBar = this.timeBar;
        Instance timeBarInstance = EitvApplication.application.instance;
        if (timeBarInstance != null) {
            int color = Color.parseColor(timeBarInstance.instanceInfo.color_primary_bg);
            seekBar.setPlayedColor(color);
            seekBar.setScrubberColor(color);
        }
        titleText.setTextColor(getResources().getColor(R.color.white));
        this.currentProgramStart.setTextColor(getResources().getColor(R.color.white));
        this.currentProgramEnd.setTextColor(getResources().getColor(R.color.white));
        titleText.setText(this.title);
        // Each created view gets a fresh AdState with this fragment as its listener, and a new ads
        // loader built on the application context.
        AdState adState = new AdState();
        adState.pending = false;
        adState.contentPaused = false;
        adState.failed = false;
        adState.listener = this;
        this.adState = adState;
        Context applicationContext = this.context.getApplicationContext();
        this.adsLoader = new ImaAdsLoader.Builder(applicationContext).build();
        // Live content shows the live button and pads the controller row 200 pixels from the left.
        // Other content hides the live, channel and EPG buttons, which the guide check below can
        // show again.
        if (this.isLive) {
            this.liveButton.setVisibility(View.VISIBLE);
            controllerContainer.setPadding(200, 0, 0, 0);
        } else {
            this.liveButton.setVisibility(View.GONE);
            this.channelButton.setVisibility(View.GONE);
            this.epgButton.setVisibility(View.GONE);
        }
        if (this.seekDisabled) {
            this.exoButtonsLayout.removeView(this.fastForwardButton);
            this.timeBar.setVisibility(View.INVISIBLE);
        }
        // Channels drop all four transport buttons and show the EPG strip at 150 pixels tall with
        // the shadow background.
        if (this.isChannel) {
            this.exoButtonsLayout.removeView(this.playButton);
            this.exoButtonsLayout.removeView(this.pauseButton);
            this.exoButtonsLayout.removeView(this.rewindButton);
            this.exoButtonsLayout.removeView(this.fastForwardButton);
            this.exoButtonsLayout.setEnabled(false);
            this.channelEpgLayout.setVisibility(View.VISIBLE);
            this.mediaInfoLayout.setBackground(getResources().getDrawable(R.drawable.player_shadow));
            this.channelEpgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
            // With guide refresh on, PlayerTimerTask code 5 first runs after 15 s and then every
            // 30 minutes (1,800,000 ms). Otherwise the no-programs message is shown.
            if (this.guideRefreshEnabled) {
                Timer timer = this.guideRefreshTimer;
                if (timer != null) {
                    timer.cancel();
                    this.guideRefreshTimer = null;
                }
                this.guideRefreshTimer = new Timer();
                this.guideRefreshTimer.schedule(new PlayerTimerTask(this, 5), 15000L, 1800000L);
            } else {
                this.programsNotAvailableView.setVisibility(View.VISIBLE);
            }
        }
        // Programs delivered before the views existed are applied now that the title views are
        // bound.
        if (this.pendingProgramUpdate) {
            updateProgramInfo(this.currentProgram, this.nextProgram);
            this.pendingProgramUpdate = false;
        }
        // ControlClickListener codes 0 and 1 go on the EPG and channel buttons, and
        // ActionClickListener code 2 goes on the live button.
        if (this.guide != null) {
            this.channelButton.setVisibility(View.VISIBLE);
            this.epgButton.setVisibility(View.VISIBLE);
            this.epgButton.setOnClickListener(new ControlClickListener(this, 0));
            this.channelButton.setOnClickListener(new ControlClickListener(this, 1));
            this.liveButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        this.languageButton.setVisibility(View.VISIBLE);
        this.languageButton.setOnClickListener(new ControlClickListener(this, 2));
        // With one audio track or none, and content other than embeds, the list is hidden. For
        // videos or embeds the list is shown, and the first track whose language equals
        // preferredLanguage is marked default. Other content types with two or more tracks leave
        // the list as it is.
        int audioTrackCount = this.audioTrackCount;
        if (audioTrackCount <= 1 && !this.contentType.equals("embeds")) {
            LinearLayout tracksLayout = this.tracksListLayout;
            if (tracksLayout != null) {
                tracksLayout.setVisibility(View.GONE);
            }
        } else if (this.contentType.equals("videos") || this.contentType.equals("embeds")) {
            this.tracksList.setLayoutManager(new LinearLayoutManager(this.context));
            String preferredLanguage = this.preferredLanguage;
            if (preferredLanguage != null) {
                Iterator it = this.audioTracks.iterator();
                while (true) {
                    if (it.hasNext()) {
                        GeneralMediaInfo.AudioTrack audioTrack = (GeneralMediaInfo.AudioTrack) it.next();
                        if (audioTrack.language.equals(preferredLanguage)) {
                            audioTrack.isDefault = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            LanguageAdapter languageAdapter = new LanguageAdapter(this, this.audioTracks);
            this.tracksList.setAdapter(languageAdapter);
            this.tracksListLayout.setVisibility(View.VISIBLE);
        }
        // Any earlier subtitle list is emptied before a new one is built or fetched.
        LinkedList subtitleTracks = this.subtitleTracks;
        if (subtitleTracks != null) {
            subtitleTracks.clear();
        }
        // Live content gets a single disabled entry. Videos with a content id fetch their list
        // from the server through SubtitleListener. Anything else just binds the current list.
        if (this.isLive) {
            Subtitles subtitles = new Subtitles();
            subtitles.id = Subtitles.SUBTITLE_DISABLED_ID;
            subtitles.name = this.context.getResources().getString(R.string.disabled);
            subtitles.url = "";
            LinkedList tracks = new LinkedList();
            this.subtitleTracks = tracks;
            tracks.add(0, subtitles);
            updateSubtitlesList();
        } else {
            String contentId = this.contentId;
            if (contentId != null && !contentId.isEmpty() && this.contentType.equals("videos")) {
                HttpRequester.requestSubtitlesList(new SubtitleListener(this), this.contentType, this.contentId);
            } else {
                Log.d("HlsPlayer", "configurando os subtitles...");
                updateSubtitlesList();
            }
        }
        // Player setup exceptions are printed and the view is still returned.
        try {
            configurePlayer();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return rootView;
    }

    public final void showControls() {
        // Nothing happens unless the fragment is added to its activity.
        if (isAdded()) {
            // With an advertisement, the call returns early when adState exists, has not failed,
            // and is either neither pending nor content-paused, or already loaded. A postroll sets
            // pending, so its controls still show until the ad is loaded.
            if (this.advertisement != null) {
                AdState adState = this.adState;
                if (adState != null && !adState.failed && (!adState.pending && !adState.contentPaused || adState.loaded)) {
                    return;
                }
            }
            View infoLayout = this.mediaInfoLayout;
            // The fade-in is applied only when the info bar is not already visible.
            if (infoLayout != null && infoLayout.getVisibility() != View.VISIBLE) {
                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                this.mediaInfoLayout.setAnimation(loadAnimation);
            }
            PlayerView playerView = this.playerView;
            if (playerView != null) {
                playerView.showController();
            }
            View mediaInfo = this.mediaInfoLayout;
            if (mediaInfo != null) {
                mediaInfo.setVisibility(View.VISIBLE);
            }
            View mainLayout = this.exoMainLayout;
            if (mainLayout != null) {
                mainLayout.setVisibility(View.VISIBLE);
            }
            // Each call restarts a five-second timer that runs PlayerTimerTask code 2, and then
            // restarts the verification timer.
            Timer timer = this.hideControlsTimer;
            if (timer != null) {
                timer.cancel();
                this.hideControlsTimer = null;
            }
            this.hideControlsTimer = new Timer();
            this.hideControlsTimer.schedule(new PlayerTimerTask(this, 2), 5000);
            restartVerificationTimer();
        }
    }

    /**
     * Runs only for channels. The interval is read in hours: a value of 2 runs PlayerTimerTask
     * code 3 once after 7,200,000 ms, and zero or less schedules nothing. The previous timer is
     * cancelled in every case. The application's instance has to be loaded.
     */
    public final void restartVerificationTimer() {
        if (this.isChannel) {
            Timer timer = this.verificationTimer;
            if (timer != null) {
                timer.cancel();
                this.verificationTimer = null;
            }
            long interval = EitvApplication.application.instance.instanceInfo.app_watching_video_verification_interval;
            if (interval > 0L) {
                this.verificationTimer = new Timer();
                this.verificationTimer.schedule(new PlayerTimerTask(this, 3), interval * 3600000L);
            }
        }
    }

    /**
     * Adds the fast-forward button back at the end of the row and shows the time bar, undoing the
     * seekDisabled removal in onCreateView.
     */
    @Override
    public final void pause() {
        if (this.timeBar != null && this.rewindButton != null && this.fastForwardButton != null) {
            this.exoButtonsLayout.addView(this.fastForwardButton);
            this.timeBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike onDestroy, the player field is kept after the release call, and the listener is notified even
     * when there is no player.
     */
    @Override
    public final void releasePlayer() {
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        EitvPlayerEventListener listener = this.eventListener;
        if (listener != null) {
            listener.onPlayerReleased();
        }
    }

    @Override
    public final long getDuration() {
        // Returns zero without a player. Otherwise it returns the player's value, which ExoPlayer
        // gives as C.TIME_UNSET while the duration is unknown.
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            return currentPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        ExoPlayer currentPlayer = this.player;
        return currentPlayer != null && currentPlayer.isPlayingAd();
    }

    @Override
    public final boolean isLiveStreamMedia() {
        return this.isChannel;
    }

    @Override
    public final long getCurrentTime() {
        // Position in milliseconds, or zero without a player.
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            return currentPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final void onItemClicked(Object item) {
        Log.d("LANGUAGE_ITEMS", "OnItemClicked");
        // Subtitles take two paths. Embeds switch a track already in the stream through the track
        // selector. Other content side-loads a WebVTT file by rebuilding the player's media
        // source.
        if (item instanceof Subtitles) {
            if (this.contentType.equals("embeds")) {
                Subtitles subtitles = (Subtitles) item;
                // Finds the clicked entry's position in subtitleTracks, falling back to 0, the off
                // entry, when nothing matches. The override below uses position minus one to skip
                // the off entry: the second list entry (index 1) selects track group 0.
                int index = 0;
                while (true) {
                    if (index >= this.subtitleTracks.size()) {
                        index = 0;
                        break;
                    }
                    if (((Subtitles) this.subtitleTracks.get(index)).id == subtitles.id) {
                        break;
                    }
                    index++;
                }
                System.out.println("setSubtitleTrack: " + index);
                MappingTrackSelector.MappedTrackInfo mappedInfo = this.trackSelector.getCurrentMappedTrackInfo();
                Objects.requireNonNull(mappedInfo);
                DefaultTrackSelector.Parameters.Builder parametersBuilder = this.trackSelector.buildUponParameters();
                for (int renderer = 0; renderer < mappedInfo.getRendererCount(); renderer++) {
                    // Only text renderers get the subtitle change.
                    if (mappedInfo.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                        // The off entry's empty id disables each text renderer. Any other entry
                        // re-enables it with the chosen group.
                        if (subtitles.id.isEmpty()) {
                            parametersBuilder.clearSelectionOverrides(renderer);
                            parametersBuilder.setRendererDisabled(renderer, true);
                        } else {
                            parametersBuilder.clearSelectionOverrides(renderer);
                            parametersBuilder.setRendererDisabled(renderer, false);
                            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index - 1, 0);
                            parametersBuilder.setSelectionOverride(renderer, mappedInfo.getTrackGroups(renderer), override);
                        }
                    }
                }
                this.trackSelector.setParameters(parametersBuilder);
                return;
            }
            Subtitles subtitles = (Subtitles) item;
            String url = subtitles.url;
            String id = subtitles.id;
            // The subtitle name is mapped to a language tag. Later checks win, so a name
            // containing both "portu" and "spanish" gets "es-419". A name such as "English" gives
            // "en-US", and no match leaves the tag empty.
            if (url != null && !url.isEmpty()) {
                Locale locale = Locale.ROOT;
                String english = !subtitles.name.toLowerCase(locale).equals("en")
                        && !subtitles.name.toLowerCase(locale).contains("english")
                        && !subtitles.name.toLowerCase(locale).contains("ingl") ? "" : "en-US";
                String portuguese = subtitles.name.toLowerCase(locale).equals("pt-br")
                        || subtitles.name.toLowerCase(locale).equals("pt")
                        || subtitles.name.toLowerCase(locale).contains("portu") ? "pt-BR" : english;
                String german = subtitles.name.toLowerCase(locale).equals("de")
                        || subtitles.name.toLowerCase(locale).contains("german")
                        || subtitles.name.toLowerCase(locale).contains("deutsch")
                        || subtitles.name.toLowerCase(locale).contains("alem") ? "de-AT" : portuguese;
                String languageTag = subtitles.name.toLowerCase(locale).equals("es")
                        || subtitles.name.toLowerCase(locale).contains("spanish")
                        || subtitles.name.toLowerCase(locale).contains("espanhol") ? "es-419" : german;
                MediaItem.SubtitleConfiguration subtitleConfiguration = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(url)).setMimeType("text/vtt").setLanguage(languageTag).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(this.dataSourceFactory).createMediaSource(subtitleConfiguration, C.TIME_UNSET);
                // The subtitle source is merged with the content source. Setting it replaces the
                // player's media and resets the position, and the prepare below loads it again. An
                // entry without a URL restores the plain content source.
                this.player.setMediaSource(new MergingMediaSource(this.mediaSource, subtitleSource));
            } else {
                this.player.setMediaSource(this.mediaSource);
            }
            this.player.prepare();
            // Captions are white on a black background with a transparent window and a drop-shadow
            // edge.
            CaptionStyleCompat captionStyle = new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.TRANSPARENT, null);
            SubtitleView subtitleView = this.playerView.getSubtitleView();
            Objects.requireNonNull(subtitleView);
            subtitleView.setStyle(captionStyle);
            return;
        }
        // Audio groups with an id are counted in order from 1, and the first one that matches the
        // clicked track is selected. A match is by language code, by containment, or by equal
        // display names. Without a language, the format id is checked for the track's label text.
        // For example, a clicked "por" track matches a "pt" group through languageDisplayName.
        if (item instanceof GeneralMediaInfo.AudioTrack) {
            GeneralMediaInfo.AudioTrack audioTrack = (GeneralMediaInfo.AudioTrack) item;
            if (this.player != null) {
                int audioTrackIndex = 0;
                TrackGroupArray trackGroups = this.player.getCurrentTrackGroups();
                for (int group = 0; group < trackGroups.length; group++) {
                    Format format = trackGroups.get(group).getFormat(0);
                    String sampleMimeType = format.sampleMimeType;
                    String language = format.language;
                    String trackId = format.id;
                    String label = format.label;
                    if (sampleMimeType != null && sampleMimeType.contains("audio") && trackId != null) {
                        Log.d("HlsPlayer", "prepareCurrentLanguage: id: " + trackId + " format: " + sampleMimeType + " lang: " + language + " label " + label);
                        Log.d("HlsPlayer", "prepareCurrentLanguage: audioTrack: text: " + audioTrack.text + " lang: " + audioTrack.language);
                        audioTrackIndex++;
                        if (language != null) {
                            if (audioTrack.language.equalsIgnoreCase(language)
                                    || audioTrack.language.toLowerCase().contains(language.toLowerCase())) {
                                setAudioTrack(audioTrackIndex);
                                return;
                            }
                            if (languageDisplayName(audioTrack.language).equals(languageDisplayName(language))) {
                                setAudioTrack(audioTrackIndex);
                                return;
                            }
                        } else if (trackId.toLowerCase().contains(audioTrack.text.toLowerCase())) {
                            setAudioTrack(audioTrackIndex);
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void updateSubtitlesList() {
        // A new layout manager and adapter are installed on every call. The adapter is set to
        // subtitle mode with no selection and receives subtitleTracks itself.
        this.subtitlesList.setLayoutManager(new LinearLayoutManager(this.context));
        LinkedList tracks = this.subtitleTracks;
        LanguageAdapter languageAdapter = new LanguageAdapter((EitvBaseAdapter.OnItemSelectedListener) this, (PlaylistDetailsActivity) null);
        languageAdapter.showAudio = false;
        languageAdapter.selectedId = "";
        languageAdapter.updatePayload = "update_ui";
        languageAdapter.subtitles = tracks;
        this.subtitlesList.setAdapter(languageAdapter);
    }

    @Override
    public final void onItemSelected(GeneralMediaInfo generalMediaInfo) {
        Log.d("LANGUAGE_ITEMS", "OnItemSelected");
    }

    public final void setAudioTrack(int trackIndex) {
        System.out.println("setAudioTrack: " + trackIndex);
        // Tracks have to be mapped already. requireNonNull throws if no tracks have been mapped
        // yet.
        MappingTrackSelector.MappedTrackInfo mappedInfo = this.trackSelector.getCurrentMappedTrackInfo();
        Objects.requireNonNull(mappedInfo);
        DefaultTrackSelector.Parameters.Builder parametersBuilder = this.trackSelector.buildUponParameters();
        for (int renderer = 0; renderer < mappedInfo.getRendererCount(); renderer++) {
            // Every audio renderer receives the same override.
            if (mappedInfo.getRendererType(renderer) == C.TRACK_TYPE_AUDIO) {
                parametersBuilder.clearSelectionOverrides(renderer);
                parametersBuilder.setRendererDisabled(renderer, false);
                // trackIndex - 1 turns the 1-based audio index counted in onItemClicked into a 0-based
                // position.
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackIndex - 1, 0);
                parametersBuilder.setSelectionOverride(renderer, mappedInfo.getTrackGroups(renderer), override);
            }
        }
        // The parameters built for all renderers are applied together.
        this.trackSelector.setParameters(parametersBuilder);
    }

    public final void updateProgramInfo(ProgramInfo current, ProgramInfo next) {
        this.currentProgram = current;
        this.nextProgram = next;
        // When neither title view is bound yet, the programs are stored and pendingProgramUpdate
        // lets onCreateView apply them later.
        if (this.currentProgramTitle == null && this.nextProgramTitle == null) {
            this.pendingProgramUpdate = true;
            return;
        }
        // Both programs are needed to fill the EPG strip. With either one missing, titles and
        // times keep their old text, and channels show the no-programs message.
        if (current != null && next != null) {
            this.currentProgramTitle.setText(ImageLoader.formatText(current.name));
            this.nextProgramTitle.setText(ImageLoader.formatText(this.nextProgram.name));
            String startText = "";
            String endText = "";
            try {
                // The quoted 'Z' is matched as literal text, so the timestamp is read in the
                // zone set below: UTC, which that 'Z' stands for.
                this.timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", this.context.getResources().getConfiguration().locale);
                this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The calendar uses the device's default zone, so a start parsed as 12:00 UTC
                // shows as 09:00 on a device three hours behind UTC.
                Calendar calendar = Calendar.getInstance();
                Date startDate = this.timeFormat.parse(this.currentProgram.start);
                calendar.setTime(startDate);
                // Values under 10 get a leading zero, so 9:05 shows as "09:05".
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                int startMinute = calendar.get(Calendar.MINUTE);
                startText = (startHour < 10 ? "0" + startHour : String.valueOf(startHour)) + ":" + (startMinute < 10 ? "0" + startMinute : String.valueOf(startMinute));
                Date endDate = this.timeFormat.parse(this.currentProgram.end);
                calendar.setTime(endDate);
                int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = calendar.get(Calendar.MINUTE);
                endText = (endHour < 10 ? "0" + endHour : String.valueOf(endHour)) + ":" + (endMinute < 10 ? "0" + endMinute : String.valueOf(endMinute));
                this.programStartDate = startDate;
                // The duration is in whole seconds: a 10:00 to 10:30 program gives 1800, which
                // becomes the progress bar maximum.
                long durationSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
                this.programDurationSeconds = durationSeconds;
                ProgressBar bar = this.progressBar;
                if (bar != null) {
                    bar.setMax((int) durationSeconds);
                    // The progress timer is restarted to run PlayerTimerTask code 4 after 1 s and
                    // then every 2 s.
                    if (this.progressTimer != null) {
                        this.progressTimer.cancel();
                        this.progressTimer = null;
                    }
                    this.progressTimer = new Timer();
                    this.progressTimer.schedule(new PlayerTimerTask(this, 4), 1000, 2000);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.currentProgramStart.setText(startText);
            this.currentProgramEnd.setText(endText);
            this.programsNotAvailableView.setVisibility(View.GONE);
            return;
        }
        if (this.isChannel) {
            this.programsNotAvailableView.setVisibility(View.VISIBLE);
        }
    }
}
