/*
 * Plays one piece of content (a media item, a playlist entry, a live channel, a single program of
 * a channel or a YouTube embed) chosen from the intent extras, and handles channel zapping and
 * guide panels around it. onCreate reads the extras and calls loadContent, which issues
 * HttpRequester calls with this activity or helper callbacks as the Retrofit callback. onResponse
 * dispatches on the response type and often chains another request: guide to cached guide to
 * loadContent again, or media to signed link to startPlayback. startPlayback and playEmbedMedia
 * build the player fragment and pass it to setPlayer, which binds the shared PlaybackStatistics
 * objects that later player events post status codes through. Keys, back presses and dialog
 * callbacks move between channels, toggle the channel list and multi-EPG overlay, and end in
 * finishPlayer, which reports a result with the playlist position.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.VideoApiKeys;
import com.telraren.eitvcloudapi.model.panaccess.PanaccessChannel;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.hdhomerun.HomeRunGuideStore;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.player.players.epg.EPGVisibilityListener;
import com.telraren.eitvplay.player.players.epg.epg.MultiEpgClickListener;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.interfaces.EitvPlayerEventListener;
import com.telraren.eitvplay.player.players.interfaces.EpgNavigationClickListener;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.eitvplay.util.ParentalControlListener;
import com.telraren.eitvplay.util.html.HtmlLinkListener;
import com.telraren.vntplay.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.ui2.ApiCrypto;
import app.ui2.DialogItemClickListener;
import app.ui2.MediaUnavailableDialog;
import app.ui2.MessageDialogFragment;
import app.ui2.ParentalControlDialog;
import app.ui2.SslOrPlayerClickListener;
import channels.ChannelGuideFragment;
import app.epg.ChannelEpgFragment;
import pin.PinFragment;
import app.ui.EitvMediaPlayerFragment;
import app.statistics.PlaybackStatistics;
import images.ImageLoader;
import ui.ViewUtils;
import player.ui.YouTubePlayerFragment;

import java.text.DateFormat;
import java.util.AbstractCollection;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the Retrofit callback for most requests and as the listener for its player, EPG, dialog,
 * parental-control and loading events, so those components call back into the methods below.
 */
public class PlayerActivity extends EitvBaseActivity
implements Callback<Object>, EitvPlayerEventListener, EpgNavigationClickListener,
		DefaultDialogListener, EPGVisibilityListener, MultiEpgClickListener, HtmlLinkListener, ParentalControlListener, LoadingListener {

	/**
	 * Player fragment for streamed content; loadContent and startPlayback release and remove the
	 * previous one before a new one is made.
	 */
	public EitvMediaPlayerFragment playbackFragment;

	/**
	 * YouTube player for embed media and YouTube live channels; playNextInPlaylist removes it in
	 * preference to playbackFragment, while onKeyUp and onBackPressed check playbackFragment
	 * first.
	 */
	public YouTubePlayerFragment embedFragment;
	public ChannelEpgFragment multiEpgFragment;
	public PinFragment pinFragment;
	public LinearLayout epgContainer;
	public ChannelGuideFragment epgFragment;
	public LinearLayout epgFragmentContainer;
	public LinearLayout epgFragmentLayout;
	public EitvDefaultPlayerInterface player;
	public GeneralMediaInfo mediaInfo;
	/**
	 * Counts retries of the cached guide after 403 responses while guideLoading is set; onResponse
	 * retries while it is at most 3, so up to four extra requests are made.
	 */
	public int guideRetryCount = 0;
	public boolean isGuideOnly;
	/**
	 * False when the channel's cached or fetched guide has no programs; startPlayback then
	 * disables guide refresh and onResponse skips findCurrentProgram.
	 */
	public boolean hasGuidePrograms = true;
	/**
	 * Set while a cached guide request is outstanding; it gates the 403 retry in onResponse.
	 */
	public boolean guideLoading = false;
	/**
	 * Audio track data copied from mediaInfo when its signed link arrives; startPlayback hands
	 * both to the fragment only when more than one track exists and then clears them, so they are
	 * not reused by the next playback.
	 */
	public int audioTrackCount = 0;
	/**
	 * True from an onPlaybackStart that found the player playing until the matching onCompleted;
	 * while true, onCompleted posts the ad statistics instead of the main ones.
	 */
	public boolean adPlaying = false;
	/**
	 * Set by onPlayerReleased; while true, onPlaybackStart does not post the main start status.
	 */
	public boolean pausedByAds = false;
	public LinkedList audioTracks = null;

	public PlaybackStatistics mainPlaybackStats;
	public PlaybackStatistics adPlaybackStats;


	/**
	 * Set once onBackPressed has posted its exit statistic; setResultAndFinish then returns
	 * RESULT_OK instead of RESULT_CANCELED when there is no playlist.
	 */
	public boolean resultCanceled = false;
	public User user;
	public ProgressBar loadingBar;
	public TextView loadingText;
	/**
	 * Set while the are-you-watching dialog is up, so onAccept goes to live and onExitConfirmed
	 * falls back to onBackPressed instead of their normal actions.
	 */
	public boolean keepWatchingShown;
	/**
	 * Makes the exit branch of onBackPressed run only once per activity.
	 */
	public boolean exitRequested = false;
	/**
	 * Keeps onProgress from posting the blocked-next statistic and re-requesting playlist media
	 * more than once.
	 */
	public boolean nextBlockedSent;
	public Playlist playlist;
	public ChannelInfo channelInfo;
	/**
	 * True when the channel plays its media url directly instead of through a signed link;
	 * startPlayback passes it on as formatQueryDisabled.
	 */
	public boolean isEventStream = false;
	public Channel channel;
	public GeneralMedia generalMedia;
	public ProgramInfo programInfo;
	public GuideCached guideCache;
	public PageMediaItem pageMediaItem;
	public Guide guide;
	/**
	 * Marks channelGuide as not yet applied to a player fragment; startPlayback applies it to the
	 * new fragment and clears the flag.
	 */
	public boolean guideApplyPending;
	public ChannelGuide channelGuide;
	/**
	 * True while a forced channel guide request is out; the ChannelGuide branch of onResponse then
	 * skips updating the program display.
	 */
	public boolean channelGuideRequested;
	/**
	 * Position of the current channel in guide.list; used for zapping and list selection, and
	 * saved to shared preferences on exit.
	 */
	public int currentEpgIndex = 0;
	/**
	 * True while a single program of the channel plays; it blocks channel up/down on the main
	 * player and is cleared when a switch comes from zapping or goToLive.
	 */
	public boolean programPlayback = false;
	public boolean playFromLastPosition;
	/**
	 * Whether the current stream is live linear; startPlayback passes it to the fragment as
	 * isChannel, which disables the pause, stop and seek keys.
	 */
	public boolean liveLinear;
	/**
	 * Set by showError when the server could not be reached before any player existed;
	 * onExitConfirmed then only finishes, and onAccept clears it to retry.
	 */
	public boolean exitPending;
	/**
	 * Set by zapping and goToLive before switchChannel, so that the switch resets programPlayback.
	 */
	public boolean switchingChannel = false;

	/**
	 * SWITCHING CHAN BOOL - if true: since we're already switching, don't reload
	 * the current chan. NOTE that it is important that we don't restart the same
	 * chan, because the switchChan call releases the player.
	 */
	public boolean changingChannel = false;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_activity_layout);

		loadingBar = (ProgressBar) findViewById(R.id.player_progress);
		loadingText = (TextView) findViewById(R.id.content_loading_text);

		// All content descriptions come as serializable extras; loadContent uses the first
		// non-null of mediaInfo, channelInfo and pageMediaItem, and finishes when none is set.
		generalMedia = (GeneralMedia) getIntent().getSerializableExtra("general_media");
		mediaInfo = (GeneralMediaInfo) getIntent().getSerializableExtra("media_info");
		playlist = (Playlist) getIntent().getSerializableExtra("playlist_info");
		channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channel_info");
		pageMediaItem = (PageMediaItem) getIntent().getSerializableExtra("page_media_item");
		programInfo = (ProgramInfo) getIntent().getSerializableExtra("program_info");
		String liveProgramInfoId = getIntent().getStringExtra("live_program_info_id");

		playFromLastPosition = getIntent().getBooleanExtra("play_from_last_position", false);
		isGuideOnly = getIntent().getBooleanExtra("is_guide_only", false);

		mainPlaybackStats = new PlaybackStatistics();

		epgFragmentContainer = (LinearLayout) findViewById(R.id.epg_fragment_container);
		epgFragmentLayout = (LinearLayout) findViewById(R.id.epg_fragment_layout);
		LinearLayout channelGuideLayout = (LinearLayout) findViewById(R.id.eitv_player_multi_epg_container);
		epgContainer = (LinearLayout) findViewById(R.id.epg_container);
		// The user comes from a static field of the base activity; startPlayback takes the
		// preferred audio language from it.
		user = EitvBaseActivity.currentUser;

		ViewUtils.setupProgressBar(loadingBar);

		// The spinner is shown before any request goes out and is hidden by onPlaybackStart,
		// errors and failed responses.
		onLoadingChanged(true);

		// Only one analytics event is logged, taken from the first of the three descriptions that
		// is present.
		if (mediaInfo != null) {
			logPlayerEvent(mediaInfo.type, mediaInfo.id);
		} else if (channelInfo != null) {
			logPlayerEvent(channelInfo.type, channelInfo.id);
		} else if (pageMediaItem != null) {
			logPlayerEvent(pageMediaItem.type, pageMediaItem.id);
		}

		loadContent();

		// Keeps the screen from turning off while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Adds rather than replaces, so a new fragment stacks on top of whatever the container holds,
	 * and each add is put on the back stack.
	 */
	public final void showFragment(int containerId, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(containerId, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Starts loading whatever the current fields describe; it is rerun after parental unlock,
	 * retries, hdhomerun channel switches and each cached guide response. Existing player
	 * fragments are released and removed first, so calling it again does not leave two players
	 * running.
	 */
	public final void loadContent() {
		if (playbackFragment != null) {
			playbackFragment.releasePlayer();
			removeFragment(playbackFragment);
			playbackFragment = null;
		}
		if (embedFragment != null) {
			embedFragment.releasePlayer();
			removeFragment(embedFragment);
			embedFragment = null;
		}

		// A blocked item shows the PIN dialog and stops here; onUnlock reruns this method once the
		// PIN is accepted and onLock finishes. Clearing generalMedia makes the next
		// isParentalBlocked check fall back to channel or channelInfo.
		if (isParentalBlocked()) {
			new ParentalControlDialog(this, this, false);
			onLoadingChanged(false);
			generalMedia = null;
			return;
		}

		// Streamable media go through the playlist endpoint with PlayerActivityCallback code 0
		// when a playlist is open, otherwise through requestMedia, whose GeneralMedia response
		// continues in onResponse; unknown types finish the player.
		if (mediaInfo != null) {
			switch (mediaInfo.type) {
				case "audio":
				case "event":
				case "video":
				case "playlist":
					if (playlist != null) {
						HttpRequester.requestPlaylistMedia(new PlayerActivityCallback(this, 0), playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
					} else {
						HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1, true, false);
					}
					break;
				case "embed":
					HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1, true, false);
					break;
				default:
					finishPlayer();
					break;
			}
		} else if (channelInfo != null) {
			// Without a guide the channel cannot be placed in the list, so the guide is fetched
			// first: the application's guide is reused and only the cached guide requested,
			// otherwise the simple guide is requested and its response requests the cached guide.
			// The GuideCached response calls this method again.
			if (guide == null) {
				guide = EitvApplication.application.guide;
				if (guide != null) {
					HttpRequester.requestGuideCached(this, "");
					guideLoading = true;
				} else {
					HttpRequester.requestGuideSimple(this);
				}
			} else {
				// Non-hdhomerun channels take their programs from the cached guide, copying title
				// into name and setting channel_id on each; hdhomerun channels take them from
				// HomeRunGuideStore by homerunGuideId. Either way the guide is applied when the
				// next player fragment is made.
				if (!"hdhomerun".equals(channelInfo.type)) {
					channelGuide = new ChannelGuide();
					HomeRunGuideStore.getInstance();
					String cachedChannelId = channelInfo.id;
					// Take the channel's programs from the cached guide, or an empty list when it has none
					LinkedList<ProgramInfo> programs = null;
					if (guideCache != null && guideCache.list != null && cachedChannelId != null) {
						for (ChannelGuideCached channelGuideCached : guideCache.list) {
							if (cachedChannelId.equals(channelGuideCached.id)) {
								programs = channelGuideCached.programs;
								if (programs != null) {
									for (ProgramInfo program : programs) {
										program.name = program.title;
										program.channel_id = cachedChannelId;
									}
								}
								break;
							}
						}
					}
					if (programs == null) {
						programs = new LinkedList<>();
					}
					channelGuide.programs = programs;
					guideApplyPending = true;
				} else {
					channelGuide = new ChannelGuide();
					channelGuide.programs = HomeRunGuideStore.getInstance().getPrograms(channelInfo.homerunGuideId);
					guideApplyPending = true;
				}

				// currentEpgIndex becomes the channel's position in the guide, or 0 when it is
				// absent; a channel at list position 3 gives 3. hasGuidePrograms changes only when
				// the cache holds an entry for the channel.
				ChannelInfoList infoList = guide;
				if (guideCache != null) {
					int channelIndex = 0;
					for (int i = 0; i < infoList.list.size(); i++) {
						if (channelInfo.id.equals(infoList.list.get(i).id)) {
							for (ChannelGuideCached channelGuideCached : guideCache.list) {
								if (channelGuideCached.id.equals(channelInfo.id)) {
									hasGuidePrograms = channelGuideCached.programs != null && !channelGuideCached.programs.isEmpty();
									break;
								}
							}
							channelIndex = i;
							break;
						}
					}
					currentEpgIndex = channelIndex;
				} else {
					// Without a cache it is requested; the response reruns this method, which then
					// takes the branch above.
					HttpRequester.requestGuideCached(this, "");
					guideLoading = true;
				}
				// Only live linear channels start playback here, in this order: YouTube live
				// through the embed player, a requested program, a direct url for event streams,
				// or a signed link whose response calls startPlayback.
				if (channelInfo.live_linear) {
					if (channelInfo.live_stream_media_type != null && channelInfo.live_stream_media_type.equals("youtube_live")) {
						playEmbedMedia(channelInfo.live_stream_media_id, channelInfo.name, channelInfo.thumb_url, true);
					} else if (programInfo != null) {
						programPlayback = true;
						playProgram();
					} else {
						liveLinear = channelInfo.live_linear;

						// Embedded m3u8 and event streams play their url directly, the rest needs a signed link
						boolean isEvent = false;
						// For example, live_stream_type embed with media type m3u8 and a non-empty
						// url counts as an event, while embed with an empty url goes to the signed
						// link.
						if (channelInfo.live_stream_type != null && channelInfo.live_stream_type.equals("embed")) {
							if (channelInfo.live_stream_media_type != null && channelInfo.live_stream_media_type.equals("m3u8")) {
								if (channelInfo.live_stream_media_url != null && !channelInfo.live_stream_media_url.isEmpty()) {
									isEvent = true;
								}
							}
						}
						if (channelInfo.live_stream_type != null && channelInfo.live_stream_type.equals("event") && channelInfo.live_stream_media_url != null && !channelInfo.live_stream_media_url.isEmpty()) {
							isEvent = true;
						}
						isEventStream = isEvent;

						if (isEvent) {
							startPlayback(channelInfo.name, channelInfo.live_stream_media_url,
									channelInfo.thumb_url, "", "");
						} else {
							HttpRequester.requestSignedLink(this, channelInfo.collection, channelInfo.id);
						}
					}
				}
			}
		} else if (pageMediaItem != null) {
			// A channel item is resolved through requestChannel with PlayerActivityCallback code
			// 1; any other type is requested as media.
			switch (pageMediaItem.type) {
				case "channel":
					HttpRequester.requestChannel(new PlayerActivityCallback(this, 1), pageMediaItem.id, 1, 1, false);
					break;
				default:
					HttpRequester.requestMedia(this, pageMediaItem.collection, pageMediaItem.id, 1, true, false);
					break;
			}
		} else {
			finishPlayer();
		}

		// Clears the shared dialog flag that onChannelNavigated and the guide-only exit dialog
		// set, so the next such dialog can show.
		MediaUnavailableDialog.shown = false;
	}

	/**
	 * Creates the channel list fragment once and on later calls only refreshes its list and cache;
	 * setupAdapter runs only when the list object changed and is not null.
	 */
	public final void showEpgFragment() {
		if (this.epgFragment == null) {
			this.epgFragment = new ChannelGuideFragment();
			if (this.epgFragment.channelList != guide) {
				this.epgFragment.channelList = guide;
				if (guide != null) {
					this.epgFragment.setupAdapter();
				}
			}
			this.epgFragment.cache = guideCache;
			showFragment(R.id.epg_fragment_container, this.epgFragment);
			// Item clicks in the list go to PlayerListener with code 3.
			this.epgFragment.setOnItemViewClickedListener(new PlayerListener(this, 3));
		} else {
			if (this.epgFragment.channelList != guide) {
				this.epgFragment.channelList = guide;
				if (guide != null) {
					this.epgFragment.setupAdapter();
				}
			}
			this.epgFragment.cache = guideCache;
		}
	}

	/**
	 * Builds cached guides for the application's pending guide channels and
	 * puts them at the beginning of the guideCache list.
	 */
	public final void cacheChannelGuides() {
		List<ChannelGuideCached> newChannelGuides = new LinkedList<>();

		// Needs guideCache to be set, which holds because onResponse calls this only right after
		// assigning it. Each pending channel gets an entry keyed by its id with programs from
		// HomeRunGuideStore, and the entries keep their pending order.
		for (ChannelInfo channel : (AbstractCollection<ChannelInfo>) EitvApplication.application.pendingGuideItems) {
			ChannelGuideCached channelGuideCached = new ChannelGuideCached();

			channelGuideCached.programs = new LinkedList<>();
			channelGuideCached.id = channel.id;
			channelGuideCached.thumb_url = channel.thumb_url;
			channelGuideCached.programs = HomeRunGuideStore.getInstance().getPrograms(channel.homerunGuideId);
			channelGuideCached.programs.addAll(HomeRunGuideStore.getInstance().getPrograms(channel.homerunGuideId));
			newChannelGuides.add(channelGuideCached);
		}

		guideCache.list.addAll(0, newChannelGuides);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the only one handled: a retry extra relaunches this same intent with
		// FLAG_ACTIVITY_CLEAR_TOP, anything else finishes the player.
		if (requestCode == 1) {
			if (data.getBooleanExtra("retry", false)) {
				Intent intent = getIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				//Finish the activity
				finishPlayer();
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// Back closes the outermost visible layer first: the channel list, then the multi-EPG
		// overlay, then the player or embed controls, then the language menu; only when none is
		// open does it move on to exiting.
		if (epgFragmentContainer.getVisibility() == View.VISIBLE) {
			onEpgVisibilityChanged(false);
			if (playbackFragment != null) {
				playbackFragment.showControls();
			}
		} else if (epgContainer.getVisibility() == View.VISIBLE) {
			onEpgOverlayChanged(false);
		} else if (playbackFragment != null && playbackFragment.mediaInfoLayout != null && playbackFragment.mediaInfoLayout.getVisibility() == View.VISIBLE) {
			if (playbackFragment != null) {
				playbackFragment.hideControls();
			}
			if (embedFragment != null) {
				embedFragment.hideControls();
			}
		} else if (embedFragment != null && embedFragment.controllerLayout != null && embedFragment.controllerLayout.getVisibility() == View.VISIBLE) {
			if (playbackFragment != null) {
				playbackFragment.hideControls();
			}
			if (embedFragment != null) {
				embedFragment.hideControls();
			}
		} else {
			if (playbackFragment != null) {
				// Hiding the language menu ends the back press for the main player, but when an
				// embed fragment also exists the exit logic below still runs. With neither
				// fragment there is nothing to exit from and it returns.
				if (playbackFragment.languageLayout != null && playbackFragment.languageLayout.getVisibility() == View.VISIBLE) {
					Animation fadeout = AnimationUtils.loadAnimation(playbackFragment.getActivity(), R.anim.fadeout);
					playbackFragment.languageLayout.setAnimation(fadeout);
					playbackFragment.languageLayout.setVisibility(View.GONE);
					playbackFragment.languageButton.requestFocus();
					if (embedFragment == null) {
						return;
					}
				}
			} else if (embedFragment == null) {
				return;
			}

			// Guide-only sessions ask before leaving, with exit, logout and cancel buttons; the
			// static shown flag keeps a second dialog from opening, and cancel clears it.
			if (isGuideOnly) {
				MediaUnavailableDialog exitDialog = new MediaUnavailableDialog();
				exitDialog.activity = this;
				String message = getResources().getString(R.string.do_you_wish_to_exit);
				if (!MediaUnavailableDialog.shown) {
					new AlertDialog.Builder(this).setTitle(message).setMessage(message)
							.setPositiveButton(R.string.exit, new DialogItemClickListener(exitDialog, 2))
							.setNegativeButton(R.string.logout, new DialogItemClickListener(exitDialog, 1))
							.setNeutralButton(R.string.cancel, (dialog, which) -> {
								dialog.dismiss();
								MediaUnavailableDialog.shown = false;
							}).setCancelable(false)
							.show().getButton(AlertDialog.BUTTON_NEUTRAL).requestFocus();
					MediaUnavailableDialog.shown = true;
				}
				return;
			}
			// When statistics exist and loading has finished, PlayerListener code 2 is installed
			// and status 1 is posted with the current position, without calling finishPlayer here;
			// while still loading or without statistics it finishes at once. exitRequested then
			// stops later back presses from repeating this.
			if (!exitRequested) {
				if (mainPlaybackStats != null && loadingBar != null && loadingBar.getVisibility() != View.VISIBLE) {
					if (!resultCanceled) {
						mainPlaybackStats.statisticsListener = new PlayerListener(this, 2);
						Log.d("viewsStatistic", "****** will send pause statistic to save media current time ******");
						mainPlaybackStats.postStatus(1);
						resultCanceled = true;
					}
				} else {
					finishPlayer();
				}
				exitRequested = true;
			}
		}
	}

	/**
	 * Ends playback for good: the channel position is saved for the next session, both statistics
	 * objects are reset and dropped, pending requests are cancelled so no late response restarts
	 * playback, and the result is set from the playlist position.
	 */
	public final void finishPlayer() {
		if (channelInfo != null) {
			SharedPreferences sharedPreferences;

			sharedPreferences = this.getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE);
			// Editor to write the share preference
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putInt("currentEpgIndex", currentEpgIndex);
			sharedPreferencesEditor.apply();
		}

		if (mainPlaybackStats != null) {
			mainPlaybackStats.reset();
			mainPlaybackStats = null;
		}
		if (adPlaybackStats != null) {
			adPlaybackStats.reset();
			adPlaybackStats = null;
		}

		HttpRequester.cancelAllRequests();

		if (playlist != null) {
			// indexOf gives -1 when the current item is not in the playlist, and that value is
			// returned as is.
			int index = playlist.media.indexOf(mediaInfo);
			setResultAndFinish(index, true);
		} else {
			setResultAndFinish(0, false);
		}
	}

	/**
	 * With next, the caller gets RESULT_OK, the last played index and the playlist; otherwise only
	 * a code, RESULT_OK when onBackPressed already posted its exit statistic.
	 */
	public final void setResultAndFinish(int index, boolean next) {
		Intent returnIntent = null;
		if (next) {
			returnIntent = new Intent();
			returnIntent.putExtra("last_index", index);
			returnIntent.putExtra("playlist_info", playlist);
			setResult(Activity.RESULT_OK, returnIntent);
		} else {
			setResult(resultCanceled ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public final void onEpgVisibilityChanged(boolean show) {
		// Does nothing until showEpgFragment has created the list. Showing focuses the list and
		// selects currentEpgIndex; hiding only acts when the container is visible, so repeated
		// hide calls do nothing.
		if (this.epgFragment != null) {
			if (show) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.show(this.epgFragment);
				fragmentTransaction.commit();

				this.epgFragment.getView().requestFocus();
				this.epgFragment.setSelectedPosition(currentEpgIndex);

				epgFragmentContainer.setVisibility(View.VISIBLE);
				epgFragmentLayout.setVisibility(View.VISIBLE);
				epgFragmentLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
			} else if (epgFragmentContainer.getVisibility() == View.VISIBLE) {
				epgFragmentLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
				epgFragmentContainer.setVisibility(View.GONE);
				epgFragmentLayout.setVisibility(View.GONE);

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.hide(this.epgFragment);
				fragmentTransaction.commit();
			}
		}
	}

	@Override
	public final void onExitConfirmed() {
		// During the keep-watching check this falls back to onBackPressed, and after a fatal
		// showError it only finishes. Otherwise the channel position is saved, the device is
		// signed out with LogoutCallback and finishAffinity closes this task's activities.
		if (keepWatchingShown) {
			keepWatchingShown = false;
			onBackPressed();
			return;
		}
		if (exitPending) {
			finish();
		} else {
			if (channelInfo != null) {
				SharedPreferences sharedPreferences;

				sharedPreferences = this.getSharedPreferences("vntplay_shared_prefs", Context.MODE_PRIVATE);
				// Editor to write the share preference
				SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
				sharedPreferencesEditor.putInt("currentEpgIndex", currentEpgIndex);
				sharedPreferencesEditor.apply();
			}


			final Context context = getApplicationContext();
			HttpRequester.deviceSignout(new LogoutCallback(this, true, context, this), loadUniqueId());

			finishAffinity();
		}
	}

	@Override
	public final void onEpgOverlayChanged(boolean show) {
		// The first call always creates the overlay, whatever show says. Afterwards show rebuilds
		// it with the latest channelGuide after hiding the channel list, so this path never shows
		// both panels; hide only acts when it is visible and leaves it INVISIBLE rather than GONE.
		if (multiEpgFragment != null) {
			if (show) {
				onEpgVisibilityChanged(false);
				showMultiEpg(channelGuide);

				epgContainer.setVisibility(View.VISIBLE);
				epgContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
			} else if (epgContainer.getVisibility() == View.VISIBLE) {
				epgContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
				epgContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			showMultiEpg(channelGuide);
		}
	}

	/**
	 * Button 0 opens a dialog listing the guide's channel names, handled by
	 * SslOrPlayerClickListener code 2; 1 and 2 zap down and up. Pending requests are cancelled
	 * first, and with no guide the dialog has no items.
	 */
	@Override
	public final void onChannelNavigated(int button) {
		Log.d("EPGNavigation", "BUTTON CLICKED: " + button);

		MediaUnavailableDialog.shown = true;

		HttpRequester.cancelAllRequests();

		switch (button) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.home_channels_header);

				String[] channelTitles = null;
				if (this.guide != null) {
					List<String> names = new LinkedList<>();
					for (int j = 0; j < this.guide.list.size(); j++) {
						names.add(this.guide.list.get(j).name);
					}
					channelTitles = names.toArray(new String[names.size()]);
				}
				builder.setItems(channelTitles, new SslOrPlayerClickListener(this, 2));

				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case 1:
				previousChannel();
				break;
			case 2:
				nextChannel();
				break;
		}
	}

	/**
	 * Binds the player to freshly reset main statistics together with whichever descriptions are
	 * present. For hdhomerun channels it returns right after the reset, so those statistics carry
	 * no channel, program, player or playlist.
	 */
	public final void setPlayer(EitvDefaultPlayerInterface player) {
		this.player = player;
		if (mainPlaybackStats == null) {
			mainPlaybackStats = new PlaybackStatistics();
		}
		mainPlaybackStats.reset();
		if (mediaInfo != null) {
			mainPlaybackStats.mediaInfo = mediaInfo;
		}
		if (channelInfo != null) {
			if (!"hdhomerun".equals(channelInfo.type)) {
				mainPlaybackStats.channelInfo = channelInfo;
			} else {
				return;
			}
		}
		if (programInfo != null) {
			mainPlaybackStats.programInfo = programInfo;
		}
		mainPlaybackStats.player = player;
		mainPlaybackStats.playlist = playlist;
	}

	@Override
	public final void onPlaybackPaused() {
		Log.d("PlayerActivity", "onPlaybackPaused");
		EitvApplication.logEvent(getClass().getSimpleName(), " onPlaybackPaused ");

		// Posts status 1 on the main statistics, the same code onBackPressed posts before exit.
		if (mainPlaybackStats != null) {
			mainPlaybackStats.postStatus(1);
		}
	}

	@Override
	public final void onPlaybackStart() {
		Log.d("PlayerActivity", "onPlaybackStart");
		// A start while the player reports playing is counted as an ad: main statistics are marked
		// paused, adPlaying is set and the ad statistics get status 0. Otherwise the main
		// statistics get status 0 unless onPlayerReleased set pausedByAds; the spinner is hidden
		// in every case.
		if (player != null && player.isPlaying()) {
			EitvApplication.logEvent(getClass().getSimpleName(), " onPlaybackStart - isPlayingAds:"
					+ player.isPlaying());
			mainPlaybackStats.paused = true;
			adPlaying = true;
			if (adPlaybackStats != null) {
				adPlaybackStats.postStatus(0);
			}
		} else if (mainPlaybackStats != null && !pausedByAds) {
			EitvApplication.logEvent(getClass().getSimpleName(), " onPlaybackStart - isPlayingAds:"
					+ player.isPlaying());
			mainPlaybackStats.postStatus(0);
			pausedByAds = false;
		}
		onLoadingChanged(false);
	}

	@Override
	public final void onLoadingChanged(boolean isLoading) {
		Log.d("PlayerActivity", "showLoading: " + isLoading);
		// Each time loading is shown, PlayerRunnable code 0 is posted to run after 4000 ms; hiding
		// also hides the loading text. Nothing happens before onCreate has found the progress bar.
		if (this.loadingBar != null) {
			this.loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
			if (!isLoading) {
				loadingText.setVisibility(View.GONE);
				return;
			}
			new Handler().postDelayed(new PlayerRunnable(this, 0), 4000);
		}
	}

	@Override
	public final void onCompleted() {
		Log.d("PlayerActivity", "onPlaybackFinish");
		EitvApplication.logEvent(getClass().getSimpleName(), "- onPlaybackFinish: ");
		// Three outcomes: an ad ending posts status 3 on the ad statistics through PlayerListener
		// code 0 and unpauses the main ones; content ending with statistics posts status 3 through
		// PlayerListener code 1; without statistics it goes straight to the next playlist item.
		if (adPlaying) {
			if (adPlaybackStats != null) {
				adPlaybackStats.statisticsListener = new PlayerListener(this, 0);
				// The integer division drops the fraction, so 15500 becomes 15. lastPositionSeconds is
				// lowered only when the new value is positive and smaller.
				long time = adPlaybackStats.player.getCurrentTime() / 1000;
				if (time > 0 && time < adPlaybackStats.lastPositionSeconds) {
					adPlaybackStats.lastPositionSeconds = time;
				}
				Log.d("viewsStatistic", "****** will send finish statistic to save ad watched time ******");
				adPlaybackStats.postStatus(3);
			}
			adPlaying = false;
			mainPlaybackStats.paused = false;
		} else if (mainPlaybackStats != null) {
			mainPlaybackStats.statisticsListener = new PlayerListener(this, 1);
			Log.d("viewsStatistic", "****** will send pause statistic to save media current time ******");
			mainPlaybackStats.postStatus(3);
		} else {
			playNextInPlaylist();
		}
	}

	@Override
	public final void onProgress(int percentageWatched) {
		// For forced playlists, once the watched percentage passes view_percent and the next item
		// is blocked, status 5 is posted and the playlist media re-requested with
		// PlayerActivityCallback code 2. With view_percent 80, 81 triggers and 80 does not;
		// nextBlockedSent limits this to once.
		if (playlist != null && playlist.playlistInfo.force_list && percentageWatched > playlist.playlistInfo.view_percent && !nextBlockedSent) {
			if (playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {
				nextBlockedSent = true;
				Log.d("viewsStatistic", "");
				Log.d("viewsStatistic", " ******** will send current statistics ********");
				mainPlaybackStats.postStatus(5);
				Log.d("viewsStatistic", "requestPlaylistMedia - ID: " + mediaInfo.id);
				HttpRequester.requestPlaylistMedia(new PlayerActivityCallback(this, 2), playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
			}
		}
	}

	@Override
	public final void onPlaybackError(String message) {
		// The sentinel message means the player already shows its own error, so only the spinner
		// is hidden; other messages get a fixed prefix and go to showError.
		if (message.equals("CHANNEL_ERROR_MESSAGE_SHOWING")) {
			onLoadingChanged(false);
		} else {
			showError("N\u00e3o foi poss\u00edvel reproduzir este conte\u00fado.\n".concat(message));
		}
	}

	@Override
	public final void onPlayerReleased() {
		// Stops the statistics timer and sets pausedByAds, which keeps onPlaybackStart from
		// posting a main start status.
		if (mainPlaybackStats != null) {
			mainPlaybackStats.scheduleStatsTimer(false);
			pausedByAds = true;
		}
	}

	@Override
	public final void onExitRequired() {
		// Routes the player's exit through the same layered back handling as the back key.
		onBackPressed();
	}

	@Override
	public final void onProgramFinished() {
		Log.d("PlayerActivity", "onProgramFinished");
	}

	public final void logPlayerEvent(String type, String id) {
		EitvApplication.logEvent("PlayerActivity", "ID: " + id + " TYPE: " + type);
		// The played content goes to Firebase Analytics as a select_content event.
		Bundle params = new Bundle();
		params.putString("content_type", type);
		params.putString("item_id", id);
		FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("select_content", params);
	}

	public final void playNextInPlaylist() {
		onLoadingChanged(true);
		EitvApplication.logEvent(getClass().getSimpleName(), "onPlaybackFinished");

		// The next item is the current index plus one. With 5 items and current 4, index 5 is past
		// the end, so the next page is requested when pagination is not last and its response in
		// onResponse plays the following item; on the last page the player finishes. An item not
		// found gives -1, so index 0 plays.
		removeFragment(embedFragment != null ? embedFragment : playbackFragment);

		if (playlist != null) {
			int size = playlist.media.size();
			int current = playlist.media.indexOf(mediaInfo);
			int index;
			index = current + 1;
			if (index > size - 1) {
				if (!playlist.media_pagination.last) {
					HttpRequester.requestPlaylist(this, playlist.playlistInfo.id, 1, playlist.media_pagination.current + 1);
				} else {
					finishPlayer();
				}
			} else if (index < size) {
				playMediaInfo(playlist.media.get(index));
			} else {
				finishPlayer();
			}
		} else {
			finishPlayer();
		}
	}

	public final void showMultiEpg(ChannelGuide channelGuide) {
		// Always builds a new overlay fragment, releasing and removing the old one first, and
		// passes it this activity, the current channel and the given guide.
		if (multiEpgFragment != null) {
			multiEpgFragment.release();
			removeFragment(multiEpgFragment);
		}
		epgContainer.setVisibility(View.VISIBLE);
		multiEpgFragment = new ChannelEpgFragment();
		multiEpgFragment.instance = EitvBaseActivity.currentInstance;
		multiEpgFragment.playerActivity = this;
		multiEpgFragment.channelInfo = this.channelInfo;
		multiEpgFragment.channelGuide = channelGuide;
		showFragment(R.id.eitv_player_multi_epg_container, multiEpgFragment);
	}

	@Override
	public final void onAccept() {
		// During the keep-watching check, accepting returns to the live channel; otherwise it
		// clears exitPending and retries loading.
		if (keepWatchingShown) {
			keepWatchingShown = false;
			goToLive();
		} else {
			exitPending = false;
			loadContent();
		}
	}

	@Override
	public final void verifyKeepWatching() {
		// Sets keepWatchingShown before showing the dialog, which makes onAccept and
		// onExitConfirmed take their keep-watching branches. With channel name News the question
		// ends in " News?".
		keepWatchingShown = true;
		String keepWatching = getString(R.string.are_you_watching);

		Log.d("PlayerActivity", "verifyKeepWatching");
		if (channelInfo != null) {
			keepWatching += " " + channelInfo.name;
		}
		keepWatching += "?";

		MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(keepWatching,
				null, getString(R.string.continue_watching), getString(R.string.exit), this, false, 2222, true);

		messageDialogFragment.show(getSupportFragmentManager());
	}

	@Override
	public final void onDecline() {
		// Logs out: clears saved settings, ends playback, drops cookies and restarts at
		// SplashActivity with FLAG_ACTIVITY_CLEAR_TOP.
		clearSavedSettings();
		finishPlayer();
		HttpRequester.cleanCookies();
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onTooMuchUsers() {
		// Puts a PIN fragment over the main container on the back stack, using the framework
		// fragment manager rather than the support one used elsewhere.
		pinFragment = new PinFragment(0);
		pinFragment.listener = this;
		getFragmentManager().beginTransaction().replace(R.id.player_main_fragment_container, pinFragment).addToBackStack(null).commit();
	}

	@Override
	public final void onLock() {
		finishPlayer();
	}

	@Override
	public final void onUnlock() {
		// Records the PIN time before reloading, since loadContent checks isParentalBlocked, which
		// depends on whether the PIN has expired.
		EitvApplication.application.parentalPinVerifiedAt = Calendar.getInstance().getTimeInMillis();
		onLoadingChanged(true);
		loadContent();
	}

	public final void requestChannelGuide(boolean forceRequest) {
		// Without force and with a player present, the channelGuide already held is applied at
		// once. A forced call requests the guide with channelGuideRequested set, and the
		// ChannelGuide branch of onResponse then stores it without applying it.
		if (!forceRequest && playbackFragment != null) {
			channelGuideRequested = false;
			updateCurrentProgram(playbackFragment);
			return;
		}
		channelGuideRequested = true;
		HttpRequester.requestChannelGuide(this, channelInfo.id, "");
	}

	public final void removeFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// commitAllowingStateLoss lets removal run from network callbacks even after the activity
		// state was saved; the removal is also put on the back stack.
		fragmentTransaction.remove(fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public final void onFailure(Call<Object> call, Throwable t) {
		Log.d("PlayerActivity", "onFailure: " + t.getMessage());
		// Requests cancelled by cancelAllRequests, as in zapping and finishing, fail here too and
		// must not show an error.
		if (!call.isCanceled()) {
			showError(getString(R.string.server_communication_error));
		}
	}

	@Override
	public final void onResponse(Call<Object> result, Response<Object> response) {
		okhttp3.Response okHttpResponse = response.raw();
		ResponseBody errorObject = response.errorBody();
		int responseCode = okHttpResponse.code();
		Object responseObject = response.body();

		Log.d("PlayerActivity", "onResponse" + okHttpResponse.code());
		// Each response type is tested in turn, so a branch can chain another request or rerun
		// loadContent; only a SignedLink that starts playback returns early.
		try {
			if (okHttpResponse.isSuccessful() && responseObject != null) {
				if (responseObject instanceof SignedLink) {
					final SignedLink link = (SignedLink) responseObject;
					if (link.url != null && !link.url.isEmpty()) {

						// Strips the 10-character .hdhomerun suffix, so abc.hdhomerun becomes abc.
						if (link.url.endsWith(".hdhomerun")) {
							link.url = link.url.substring(0, link.url.length() - 10);
						}
						// mediaInfo wins over channelInfo; for a channel with guide programs and
						// no chosen program the airing one is looked up first, so setPlayer can
						// give it to the statistics.
						if (mediaInfo != null) {
							liveLinear = false;
							audioTrackCount = mediaInfo.num_audios;
							audioTracks = mediaInfo.audio_tracks;
							startPlayback(mediaInfo.name, link.url, mediaInfo.thumb_url,
									mediaInfo.id, mediaInfo.collection);
							return;
						} else if (channelInfo != null) {
							liveLinear = channelInfo.live_linear;
							if (hasGuidePrograms && programInfo == null) {
								findCurrentProgram();
							}

							startPlayback(channelInfo.name, link.url, channelInfo.thumb_url,
									channelInfo.id, channelInfo.collection);
							return;
						}
					} else {
						showError(getString(R.string.unable_to_play_content_error));
					}
				}

				// A Playlist here is the next page requested by playNextInPlaylist: its items are
				// appended, blocked flags recomputed, and the item after the current one plays, or
				// the player finishes when none follows.
				if (responseObject instanceof Playlist) {
					final Playlist nextPage = (Playlist) responseObject;
					playlist.media_pagination = nextPage.media_pagination;
					playlist.media.addAll(nextPage.media);

					playlist.markBlockedMedias();

					int mediaCount = playlist.media.size();
					int index = playlist.media.indexOf(mediaInfo);
					if (index + 1 < mediaCount) {
						playMediaInfo(playlist.media.get(index + 1));
					} else {
						finishPlayer();
					}
				}

				// The simple guide is stored in the application and followed by a cached guide
				// request.
				if (responseObject instanceof Guide) {
					Guide tempGuide = (Guide) responseObject;
					EitvApplication.application.setGuide(tempGuide);

					HttpRequester.requestGuideCached(this, "");
					guideLoading = true;
				}

				// The cached guide gets the pending channels at its front and loadContent reruns,
				// now able to place and play the channel.
				if (responseObject instanceof GuideCached) {
					guideCache = (GuideCached) responseObject;
					guideLoading = false;
					AbstractCollection items = EitvApplication.application.pendingGuideItems;
					if (items != null && !items.isEmpty()) {
						cacheChannelGuides();
					}
					loadContent();
				}

				if (responseObject instanceof ResponseBody) {
					Log.d("PlayerActivity", "mediaViewsResponse: " + responseCode);

					if (responseCode != 200) {
						showError(getString(R.string.server_communication_error));
					}
				}

				// Media with tvod_enabled but not tvod_user shows an error; otherwise it becomes
				// current, the parental check is repeated with it, and YouTube types go to the
				// embed player while others request a signed link.
				if (responseObject instanceof GeneralMedia) {
					final GeneralMedia media = (GeneralMedia) responseObject;
					if (media.info.tvod_enabled && !media.info.tvod_user) {
						showError(getString(R.string.tvod_blocked_msg));
					} else {
						mediaInfo = media.info;
						generalMedia = media;
						if (isParentalBlocked()) {
							new ParentalControlDialog(this, this, false);
							onLoadingChanged(false);
							generalMedia = null;
						} else {
							if (mediaInfo.media_type != null && (mediaInfo.media_type.equals("youtube") || mediaInfo.media_type.equals("youtube_live"))) {
								playEmbedMedia(mediaInfo.media_id, mediaInfo.name, mediaInfo.thumb_url, mediaInfo.media_type.equals("youtube_live"));
							} else {
								HttpRequester.requestSignedLink(this, mediaInfo.collection, mediaInfo.id);
							}
						}
					}
				}

				// A fetched channel guide sets hasGuidePrograms and is applied to the current
				// fragment, or kept for startPlayback when none exists yet, unless a forced
				// request is out.
				if (responseObject instanceof ChannelGuide) {
					channelGuide = (ChannelGuide) responseObject;
					if (!channelGuideRequested) {
						hasGuidePrograms = channelGuide.programs.size() != 0;
						if (playbackFragment != null) {
							updateCurrentProgram(playbackFragment);
						} else {
							guideApplyPending = true;
						}
					}
				}

				// A Program response plays that program of the current channel.
				if (responseObject instanceof Program) {
					Program program = (Program) responseObject;
					programInfo = program.info;
					playProgram();
				}

				// An error body alongside a success code hides the spinner and shows the body's
				// text.
				if (errorObject != null) {
					Log.d("PlayerActivity", "onFailure: " + errorObject.toString());
					onLoadingChanged(false);
					showError(errorObject.toString());
				}
			} else {
				onLoadingChanged(false);
				// A 403 while the cached guide loads is retried while guideRetryCount is at most
				// 3, so four retries at most; any other failure shows the communication error.
				if (responseCode == 403 && guideLoading && guideRetryCount <= 3) {
					HttpRequester.requestGuideCached(this, "");
					guideRetryCount++;
				} else {
					showError(getString(R.string.server_communication_error));
				}
			}
		} catch (Exception e) {
			// Exceptions from any branch only hide the spinner; no error dialog is shown.
			e.printStackTrace();
			onLoadingChanged(false);
		}
	}

	public final boolean isParentalBlocked() {
		boolean parentalBlocked = false;

		// The first present of generalMedia, channel and channelInfo decides whether parental
		// permission is needed; it blocks only while the parental PIN counts as expired, so a
		// recently verified PIN lets content through.
		if (generalMedia != null) {
			parentalBlocked = generalMedia.parental_permission_required;
		} else if (channel != null) {
			parentalBlocked = channel.parental_permission_required;
		} else if (channelInfo != null) {
			parentalBlocked = channelInfo.parental_permission_required;
		}
		return parentalBlocked && EitvApplication.application.isParentalPinExpired();
	}

	public final void playEmbedMedia(String youtubeVideoId, String mediaName, String imageUrl,
							   boolean isChannel) {
		if (mainPlaybackStats != null) {
			mainPlaybackStats.reset();
		}
		// The live branch covers channels and media whose url has /embed/live_stream. By operator
		// precedence the inner test is true whenever mediaInfo is set, so such media and channels
		// with an /embed/live_stream url are resolved through the YouTube API with
		// YoutubeChannelCallback; only other channels build the player here, with thumbnail,
		// channel list and epgListener. Key decryption or parsing failures show the unable-to-play
		// error.
		if (isChannel && (channelInfo != null || mediaInfo != null && mediaInfo.url.contains("/embed/live_stream"))) {
			// Live streams are resolved through the YouTube API first
			if (channelInfo != null && channelInfo.live_stream_media_url != null && channelInfo.live_stream_media_url.contains("/embed/live_stream") || mediaInfo != null) {
				try {
					String encryptedKeys = EitvApplication.application.instance.instanceInfo.video_api_keys;
					String videoKeys = ApiCrypto.decrypt(encryptedKeys);
					VideoApiKeys apiKeys = new Gson().fromJson(videoKeys, VideoApiKeys.class);
					String youtubeApiKey = apiKeys.youtube_api_key;

					HttpRequester.requestYouTubeLiveLink(new YoutubeChannelCallback(this, mediaName, imageUrl, isChannel), youtubeVideoId, youtubeApiKey);
				} catch (Exception e) {
					e.printStackTrace();
					showError(getString(R.string.unable_to_play_content_error));
				}
				return;
			}

			embedFragment = new YouTubePlayerFragment();

			embedFragment.loadingListener = this;
			// youtubePlayer parameters
			embedFragment.videoId = youtubeVideoId;
			embedFragment.mediaName = mediaName;
			embedFragment.imageUrl = imageUrl;
			embedFragment.isChannel = isChannel;
			embedFragment.eventListener = this;
			showFragment(R.id.player_main_fragment_container, embedFragment);
			changingChannel = false;
			showEpgFragment();

			setPlayer(embedFragment);
			mainPlaybackStats.sendImpressionAndStart();
			if (epgFragment != null) {
				embedFragment.epgListener = this;
			}
			return;
		}

		// Non-live embeds get a plain player without image or channel list; both paths reset the
		// main statistics first and send the impression once the player is bound.
		embedFragment = new YouTubePlayerFragment();

		embedFragment.loadingListener = this;
		// youtubePlayer parameters
		embedFragment.videoId = youtubeVideoId;
		embedFragment.mediaName = mediaName;
		embedFragment.isChannel = isChannel;
		embedFragment.eventListener = this;
		showFragment(R.id.player_main_fragment_container, embedFragment);

		setPlayer(embedFragment);
		mainPlaybackStats.sendImpressionAndStart();
	}

	public final void playProgram() {
		if (programInfo != null) {
			// Builds the url from the channel's default HLS url plus a program query, so id p1
			// appends ?program=p1; channelInfo must be set. Playback is marked neither live linear
			// nor event, so isChannel does not block pause and seek keys.
			String url = HttpRequester.getDefaultHlsPlayUrl(channelInfo.collection, channelInfo.id) + "?program=" + programInfo.id;
			liveLinear = false;
			isEventStream = false;
			startPlayback(programInfo.name, url, channelInfo.thumb_url, "", "");
		}
	}

	public final void playMediaInfo(GeneralMediaInfo mediaInfo) {
		// The item becomes current before the check, so a blocked item ends the player with its
		// own index as result. YouTube embeds play in the embed player; everything else needs a
		// signed link, handled in onResponse.
		this.mediaInfo = mediaInfo;

		if (mediaInfo.playlist_blocked) {
			finishPlayer();
			return;
		}

		if (this.mediaInfo.type.equals("embed")) {
			if (this.mediaInfo.media_type != null && (this.mediaInfo.media_type.equals("youtube") || this.mediaInfo.media_type.equals("youtube_live"))) {
				playEmbedMedia(this.mediaInfo.media_id, this.mediaInfo.name, this.mediaInfo.thumb_url, this.mediaInfo.media_type.equals("youtube_live"));
			} else {
				HttpRequester.requestSignedLink(this, mediaInfo.collection, mediaInfo.id);
			}
		} else {
			HttpRequester.requestSignedLink(this, mediaInfo.collection, mediaInfo.id);
		}
	}

	public final void startPlayback(String mediaName, String url, String imageUrl, String id, String collection) {
		// The fields read here (isEventStream, programPlayback, liveLinear, audio tracks,
		// channelGuide) must be set by the caller first. An empty url shows an error only when no
		// channel is playing, and any exception during setup is printed and the fragment is not
		// shown.
		if (url != null && !url.isEmpty()) {
			try {
				if (playbackFragment != null) {
					playbackFragment.releasePlayer();
					removeFragment(playbackFragment);
				}
				playbackFragment = new EitvMediaPlayerFragment();

				playbackFragment.loadingListener = this;
				// Setup playerFragment parameters
				playbackFragment.streamUrl = url;
				playbackFragment.title = mediaName;

				playbackFragment.formatQueryDisabled = isEventStream;
				playbackFragment.isLive = programPlayback;
				playbackFragment.isChannel = liveLinear;
				playbackFragment.contentId = id;
				playbackFragment.contentType = collection;

				if (mediaInfo != null) {
					playbackFragment.advertisement = mediaInfo.advertisement;
				}

				// Resuming needs mediaInfo, as the start position comes from its last_view_time.
				if (playFromLastPosition) {
					playbackFragment.startPositionSeconds = mediaInfo.last_view_time;
				}

				if ((audioTrackCount > 1) && (audioTracks != null)) {
					String preferredLanguage = user != null ? user.userInfo.language : null;
					// Set language parameters
					playbackFragment.audioTrackCount = audioTrackCount;
					playbackFragment.audioTracks = audioTracks;
					playbackFragment.preferredLanguage = preferredLanguage;
					// Reset audio track values
					audioTrackCount = 0;
					audioTracks = null;
				}

				// Seeking is disabled while the next item of a forced playlist is still blocked.
				boolean blocked = playlist != null && playlist.playlistInfo.force_list && mediaInfo != null && playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection);
				playbackFragment.seekDisabled = blocked;

				playbackFragment.channelImageUrl = imageUrl;

				playbackFragment.eventListener = this;

				// Set event, embed or panaccess streaming mode
				if (channelInfo != null) {
					// A channel with a panaccess entry has it decrypted and parsed with Gson, and
					// the fragment is told to use its custom extractor.
					boolean hasPanacess = channelInfo.live_stream_panaccess != null && !channelInfo.live_stream_panaccess.isEmpty();
					if (hasPanacess) {
						String decryptedPanaccess = ApiCrypto.decrypt(channelInfo.live_stream_panaccess);
						PanaccessChannel panaccessChannel = new Gson().fromJson(decryptedPanaccess, PanaccessChannel.class);
						playbackFragment.useCustomExtractor = hasPanacess;
						Integer.parseInt(panaccessChannel.serviceId);
					}

					playbackFragment.guide = guide;
					playbackFragment.guideRefreshEnabled = hasGuidePrograms;
					playbackFragment.audioOnly = channelInfo.audio_only;
					showEpgFragment();
					if (epgFragment != null) {
						playbackFragment.playerActivity = this;
					}

					// A guide waiting to be applied is shown on this new fragment once.
					if (channelGuide != null && guideApplyPending) {
						updateCurrentProgram(playbackFragment);
						guideApplyPending = false;
					}
				}
				Log.d("PlayerActivity", "PLAYBACK_ACTION_IMPRESSION");
				// Status 4 is posted right after binding the statistics, logged as the impression.
				setPlayer(playbackFragment);
				mainPlaybackStats.postStatus(4);

				Advertisement advertisement;
				// Internal ads get their own statistics starting paused with status 4; other ad
				// inventories drop any ad statistics and mark the main ones started, and no
				// advertisement drops them too.
				if (mediaInfo != null && (advertisement = mediaInfo.advertisement) != null) {
					if (advertisement.ad_inventory_type.equals("internal")) {
						if (adPlaybackStats == null) {
							adPlaybackStats = new PlaybackStatistics();
						}
						adPlaybackStats.reset();
						adPlaybackStats.player = playbackFragment;
						adPlaybackStats.advertisement = mediaInfo.advertisement;
						adPlaybackStats.programInfo = programInfo;
						adPlaybackStats.paused = true;
						adPlaybackStats.playlist = playlist;
						adPlaybackStats.postStatus(4);
					} else {
						if (adPlaybackStats != null) {
							adPlaybackStats.reset();
							adPlaybackStats = null;
						}
						if (mainPlaybackStats != null) {
							mainPlaybackStats.statsStarted = true;
						}
					}
				} else if (adPlaybackStats != null) {
					adPlaybackStats.reset();
					adPlaybackStats = null;
				}
				// The fragment is added only after all fields are set, and changingChannel is
				// cleared so zapping can proceed again.
				showFragment(R.id.player_main_fragment_container, playbackFragment);
				changingChannel = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (this.channelInfo == null) {
			showError(getString(R.string.unable_to_play_content_error));
		}
	}

	public final void showError(String message) {
		// For channels, errors use a dialog with this activity as listener instead of the base
		// one. A communication error before any player exists uses code 2222 with an exit button
		// and sets exitPending; other errors use code 0 with a close button.
		if (channelInfo != null) {
			Log.d("PlayerActivity", "showErrorAndExit");
			int dialogCode;
			if (message.equals(getString(R.string.server_communication_error)) && playbackFragment == null && embedFragment == null) {
				exitPending = true;
				dialogCode = 2222;
			} else {
				dialogCode = 0;
			}
			MessageDialogFragment.newInstance(getResources().getString(R.string.unable_to_play_content_error),
					getString(R.string.keep_watching), getString(R.string.retry),
					getString(dialogCode == 2222 ? R.string.exit : R.string.close), this,
					dialogCode != 2222, dialogCode, true).show(getSupportFragmentManager());
			return;
		}
		super.showError(message);
	}

	public final void nextChannel() {
		// Moves one step up the guide unless already at the last channel; with 10 channels, index
		// 3 becomes 4 and index 9 stays.
		if (channelInfo != null && currentEpgIndex < this.guide.list.size()
				&& currentEpgIndex != this.guide.list.size() - 1) {
			// Increment the index and switch to the next channel
			++currentEpgIndex;
			ChannelInfo nextChannel = this.guide.list.get(currentEpgIndex);

			switchingChannel = true;
			switchChannel(nextChannel, currentEpgIndex);
		}
	}

	public final void previousChannel() {
		// Moves one step down unless already at index 0.
		if (channelInfo != null && currentEpgIndex != 0) {
			// Decrement the index and switch to the previous channel
			--currentEpgIndex;
			ChannelInfo nextChannel = this.guide.list.get(currentEpgIndex);
			switchingChannel = true;
			switchChannel(nextChannel, currentEpgIndex);
		}
	}

	public final void switchChannel(ChannelInfo channelInfo, int channelIndex) {
		// Ignored while changingChannel is set; startPlayback and playEmbedMedia clear it.
		// Non-hdhomerun channels are fetched with PlayerActivityCallback code 3, hdhomerun ones
		// are loaded at once and the list hidden; the index is set before either, so the list and
		// saved position follow the new channel.
		if (!changingChannel) {
			if (playbackFragment != null) {
				playbackFragment.releasePlayer();
			}
			if (embedFragment != null) {
				embedFragment.releasePlayer();
			}
			changingChannel = true;
			HttpRequester.cancelAllRequests();
			currentEpgIndex = channelIndex;

			if (switchingChannel) {
				programPlayback = false;
			}
			this.programInfo = null;
			if (!"hdhomerun".equals(channelInfo.type)) {
				HttpRequester.requestChannel(new PlayerActivityCallback(this, 3), channelInfo.id, 1, 1, false);
			} else {
				this.channel = null;
				this.channelInfo = channelInfo;
				loadContent();
				onEpgVisibilityChanged(false);
			}
		}
	}

	public final void goToLive() {
		// Restarts the current channel at its live stream: switchingChannel makes switchChannel
		// clear programPlayback, and programInfo is cleared there too.
		programPlayback = false;
		switchingChannel = true;
		HttpRequester.cancelAllRequests();
		Log.d("TAG", "goToLive: Teste");
		switchChannel(this.channelInfo, currentEpgIndex);
	}

	public final void updateCurrentProgram(EitvMediaPlayerFragment player) {
		// Scans in list order: current is the first program whose start and end, both inclusive,
		// contain now, and next is the program right after it. With 10:00–11:00 and 11:00–12:00,
		// 10:30 gives the first and second, and exactly 11:00 still matches the first. Unparsable
		// times are skipped, no match passes two nulls, and a found program also becomes the
		// statistics' program.
		if (channelGuide != null) {
			ProgramInfo current = null, next = null;
			boolean found = false;

			Calendar calendar = Calendar.getInstance();
			Date realTime = calendar.getTime();
			long currentTimeMillis = realTime.getTime();

			DateFormat simpleDateFormat = ImageLoader.getDateFormat(this);

			for (ProgramInfo programInfo : channelGuide.programs) {
				if (!found) {
					try {
						Date startDate = simpleDateFormat.parse(programInfo.start);
						Date endDate = simpleDateFormat.parse(programInfo.end);

						if (startDate != null && endDate != null) {
							long startMillis = startDate.getTime();
							long endMillis = endDate.getTime();
							if (currentTimeMillis >= startMillis && currentTimeMillis <= endMillis) {
								current = programInfo;
								found = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					next = programInfo;
					break;
				}
			}

			if (current != null && mainPlaybackStats != null) {
				mainPlaybackStats.programInfo = current;
			}

			player.updateProgramInfo(current, next);
		}
	}

	/**
	 * Find current program info.
	 * Will break once it hits a program that is currently airing, and
	 * keep its information.
	 */
	public final void findCurrentProgram() {
		// Only the first airing program of the entry with the channel's id is taken; programInfo
		// stays unchanged when none is airing.
		if (guideCache != null && channelInfo != null) {
			for (ChannelGuideCached channelGuideCache : guideCache.list) {
				if (channelGuideCache.id.equals(channelInfo.id)) {
					for (ProgramInfo program : channelGuideCache.programs) {
						if (ImageLoader.isAiring(program)) {
							programInfo = program;
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Rewind and fast-forward go to the base key-down handling; every other key is passed to
		// the base onKeyUp here, while this activity's own key actions all happen in onKeyUp
		// below.
		if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND && keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
			return super.onKeyUp(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// The main player takes keys first; the embed player gets them only when no main player
		// exists.
		if (playbackFragment != null) {
			// Any key but back shows the controls while neither guide panel is open.
			if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE && keyCode != KeyEvent.KEYCODE_BACK) {
				playbackFragment.showControls();
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					onBackPressed();
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_CHANNEL_UP:
					// Channel keys zap only with both guide panels hidden, a guide loaded and no
					// single program playing.
					if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE &&
							guide != null && !programPlayback) {
						nextChannel();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_CHANNEL_DOWN:
					if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE &&
							guide != null && !programPlayback) {
						previousChannel();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Play/pause and the other transport keys are ignored on live linear channels.
					if (playbackFragment.player != null && !playbackFragment.isChannel) {
						// Resumes when paused, pauses otherwise
						playbackFragment.player.setPlayWhenReady(playbackFragment.paused);
						playbackFragment.paused ^= true;
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					if (!playbackFragment.isChannel && playbackFragment.player != null) {
						playbackFragment.player.stop();
						// Stop is treated as completion, so statistics and playlist advance run as
						// for a natural end.
						Object listener = playbackFragment.eventListener;
						if (listener != null) {
							((EitvPlayerEventListener) listener).onCompleted();
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_REWIND: {
					// Positions are in milliseconds: from 25000, rewind seeks to 15000 and
					// fast-forward to 35000.
					long rewindPosition = (playbackFragment.player != null ? playbackFragment.player.getCurrentPosition() : 0L) - 10000L;
					if (playbackFragment.player != null && !playbackFragment.isChannel && !playbackFragment.seekDisabled) {
						playbackFragment.player.seekTo(rewindPosition);
					}
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
					long forwardPosition = (playbackFragment.player != null ? playbackFragment.player.getCurrentPosition() : 0L) + 10000L;
					if (playbackFragment.player != null && !playbackFragment.isChannel && !playbackFragment.seekDisabled) {
						playbackFragment.player.seekTo(forwardPosition);
					}
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (playbackFragment.player != null && !playbackFragment.isChannel) {
						playbackFragment.player.setPlayWhenReady(true);
						playbackFragment.paused ^= true;
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (playbackFragment.player != null && !playbackFragment.isChannel) {
						playbackFragment.player.setPlayWhenReady(false);
						playbackFragment.paused ^= true;
					}
					break;
				default:
					break;
			}
		} else if (embedFragment != null) {
			// For embeds, any non-back key with both panels closed shows the controller, focusing
			// the channel button on channels or pause/play otherwise, and restarts its hide timer.
			if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE && keyCode != KeyEvent.KEYCODE_BACK) {
				if (embedFragment.controllerLayout.getVisibility() != View.VISIBLE) {
					Animation fadein = AnimationUtils.loadAnimation(embedFragment.getContext(), R.anim.fadein);
					embedFragment.controllerLayout.setAnimation(fadein);
					embedFragment.controllerLayout.setVisibility(View.VISIBLE);
					if (embedFragment.isChannel && embedFragment.buttonsLayout.getVisibility() != View.GONE) {
						embedFragment.channelButton.requestFocus();
					} else {
						if (!embedFragment.isChannel) {
							if (embedFragment.pauseButton.getVisibility() == View.VISIBLE) {
								embedFragment.pauseButton.requestFocus();
							} else {
								embedFragment.playButton.requestFocus();
							}
						}
					}
				}
				embedFragment.resetHideTimer(true);
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_CHANNEL_UP:
					if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE && guide != null) {
						nextChannel();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_CHANNEL_DOWN:
					if (epgFragmentContainer.getVisibility() != View.VISIBLE && epgContainer.getVisibility() != View.VISIBLE && guide != null) {
						previousChannel();
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					if (embedFragment.eventListener != null) {
						embedFragment.eventListener.onExitRequired();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					embedFragment.togglePlayback();
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					if (embedFragment.youTubePlayer != null) {
						embedFragment.youTubePlayer.pause();
						if (embedFragment.eventListener != null) {
							embedFragment.eventListener.onExitRequired();
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					// Embed positions are in seconds and clamped: from 6.5 rewind goes to 0, and
					// fast-forward stops at the video duration.
					float playerRewindPosition = Math.max(embedFragment.playbackState.getCurrentSecond() - 10.0F, 0.0F);
					if (embedFragment.youTubePlayer != null) {
						embedFragment.youTubePlayer.seekTo(playerRewindPosition);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					float playerForwardPosition = Math.min(embedFragment.playbackState.getCurrentSecond() + 10.0F, embedFragment.playbackState.getVideoDuration());
					if (embedFragment.youTubePlayer != null) {
						embedFragment.youTubePlayer.seekTo(playerForwardPosition);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (embedFragment.youTubePlayer != null) {
						embedFragment.youTubePlayer.play();
					}
					embedFragment.startPositionUpdates(true);
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (embedFragment.youTubePlayer != null) {
						embedFragment.youTubePlayer.pause();
					}
					embedFragment.startPositionUpdates(false);
					break;
				default:
					break;
			}
		}
        // The base handler runs after this for every key.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // Resets the main statistics when the activity is destroyed.
        if (mainPlaybackStats != null) {
            mainPlaybackStats.reset();
            mainPlaybackStats = null;
        }
        super.onDestroy();
    }
}
