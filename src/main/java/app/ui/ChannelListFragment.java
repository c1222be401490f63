/*
 * Runs a channel grid beside a compact live player, plays the chosen channel and shows the program
 * that is airing now from the cached guide. Channels come in from onCreateView, which picks the
 * first channel, from onItemClicked and from onResume after a stop, and each one goes through
 * playChannel. playChannel either holds the channel for the parental PIN dialog, starts an
 * embedded YouTube player, calls playStreamUrl with a direct URL, or requests a link whose reply
 * reaches onResponse. Each new player starts by calling releasePlayers, and configurePlayback
 * binds the shared PlaybackStatistics to that player. Player events then post their status through
 * it.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.gson.Gson;
import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.VideoApiKeys;
import com.telraren.eitvcloudapi.model.panaccess.PanaccessChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.hdhomerun.HomeRunGuideStore;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.listeners.MainListener;
import com.telraren.eitvplay.listeners.UserActionListener;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.interfaces.EitvPlayerEventListener;
import com.telraren.eitvplay.util.ParentalControlListener;
import com.telraren.vntplay.R;

import images.ImageLoader;
import app.statistics.PlaybackStatistics;
import ui.ViewUtils;
import app.ui2.ApiCrypto;
import app.ui2.MessageDialogFragment;
import app.ui2.ParentalControlDialog;
import player.ui.YouTubePlayerFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as the Retrofit callback for both the signed-link and cached-guide requests, as the
 * grid's click listener, as the PIN dialog listener, and as the event and loading listener for
 * both player kinds.
 */
public class ChannelListFragment extends Fragment implements Callback, OnItemViewClickedListener, ParentalControlListener, EitvPlayerEventListener, LoadingListener {
	
	public View rootView;
	public ChannelRowFragment rowsFragment;
	public EitvMediaPlayerFragment playerFragment;
	public YouTubePlayerFragment embedPlayerFragment;
	public PlaybackStatistics playbackController;

	public TextView channelNameText;
	public TextView programTitleText;
	public TextView programDescText;

	public AppCompatButton liveButton;

	public LinearLayout mediasContainer;

	public MainListener mainListener;

	public UserActionListener userActionListener;

	public Guide guide;
	public GuideCached guideCached;
	public Call guideCall;
	/** The pending link request of the current channel; a reply to any other call is stale. */
	public Call linkCall;

	public ProgramInfo currentProgram;
	public ChannelInfo currentChannel;
	/**
	 * A channel held back by the PIN dialog, with its grid card: onLock plays and highlights them,
	 * onUnlock drops them.
	 */
	public ChannelInfo pendingChannel;
	public Presenter.ViewHolder pendingItem;

	/**
	 * Set in onStop after the players are released. onResume uses it to replay the current channel only when
	 * resuming after a stop.
	 */
	public boolean stopped = false;


	@Override
	public final void onExitRequired() {
	}

	@Override
	public final void onPlayerReleased() {

	}

	@Override
	public final void onPlaybackError(String message) {
		Log.d("ChannelListFragment", "onPlaybackError");
	}

	/**
	 * Builds the prompt "<are_you_watching> <channel name>?" and shows it with dialog handler 1.
	 * Without an activity nothing is shown.
	 */
	@Override
	public final void verifyKeepWatching() {
		Log.d("ChannelListFragment", "verifyKeepWatching");
		FragmentActivity activity = getActivity();
		if(activity == null) return;

		String message = getString(R.string.are_you_watching);
		if(currentChannel != null) {
			message += " "+currentChannel.name;
		}
		message += "?";

		final MessageDialogFragment dialog = MessageDialogFragment.newInstance(message, null,
				getString(R.string.continue_watching), getString(R.string.exit),
				new ChannelDialogListener(this, 1), false, 2222, true);
		dialog.show(getActivity().getSupportFragmentManager());

	}

	@Override
	public final void onPlaybackStart() {
		Log.d("ChannelListFragment", "onPlaybackStart");
		if(playbackController != null) {
			// Needs configurePlayback to have created the controller, so events that arrive before
			// any playback are not reported.
			playbackController.postStatus(0);
		}
		MainActivity.setProgressVisible(false);
	}

	@Override
	public final void onLoadingChanged(boolean isLoading) {
		MainActivity.setProgressVisible(isLoading);
	}

	@Override
	public final void onPlaybackPaused() {
		Log.d("ChannelListFragment", "onPlaybackPaused");
		if(playbackController != null) {
			playbackController.postStatus(1);
		}
	}

	@Override
	public final void onCompleted() {
		Log.d("ChannelListFragment", "onPlaybackFinish");
	}

	@Override
	public final void onProgramFinished() {
		Log.d("ChannelListFragment", "onProgramFinished");
	}

	@Override
	public final void onProgress(int seconds) {

	}

	/**
	 * A cancelled call, such as guideCall cancelled in onDestroy, leaves the progress indicator as
	 * it is.
	 */
	@Override
	public final void onFailure(final Call call, final Throwable e) {
		e.printStackTrace();
		if(!call.isCanceled()) {
			MainActivity.setProgressVisible(false);
		}
	}

	@Override
	public final void onResponse(final Call call, final retrofit2.Response response) {
		final okhttp3.Response raw = response.raw();
		final Object body = response.body();
		Log.d("ChannelListFragment", "onResponse"+raw.code());
		if(raw.isSuccessful()) {
			if(body instanceof SignedLink) {
				if(call != linkCall) return;
				SignedLink link = (SignedLink) body;
				// An empty or missing URL hides the progress indicator and plays nothing.
				if(link.url != null && !link.url.isEmpty()) {
					if(currentChannel != null) {
						playStreamUrl(link.url, currentChannel.thumb_url);
					}
				} else {
					MainActivity.setProgressVisible(false);
				}
			}
			if(body instanceof GuideCached) {
				// Storing the guide lets updateProgramInfo resolve from the cache instead of
				// requesting it again, and the current channel's text is filled in now.
				guideCached = (GuideCached) body;
				if(currentChannel != null) {
					updateProgramInfo(currentChannel);
				}
			}
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_channel_list, container, false);
		channelNameText = (TextView) rootView.findViewById(R.id.channel_list_medias_channel_text);
		programTitleText = (TextView) rootView.findViewById(R.id.channel_list_medias_channel_program);
		programDescText = (TextView) rootView.findViewById(R.id.channel_list_medias_channel_program_desc);
		liveButton = (AppCompatButton) rootView.findViewById(R.id.channel_list_button_live);
		mediasContainer  = (LinearLayout) rootView.findViewById(R.id.channel_list_medias_fragment_container);

		guide = EitvApplication.application.guide;

		ViewUtils.applyTextStyle(channelNameText);
		ViewUtils.applyTextStyle(programTitleText);
		ViewUtils.applyTextStyle(programDescText);

		ViewUtils.applyButtonStyle(liveButton);

		if(guide != null && !guide.list.isEmpty()) {
			playChannel(guide.list.get(0));
		}

		liveButton.setOnClickListener(new ActionClickListener(this, 1));

		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Cancelling makes onFailure see a cancelled call, so it leaves the progress indicator
		// alone.
		if(guideCall != null) {
			guideCall.cancel();
			guideCall = null;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(!stopped) {
			mediasContainer.requestFocus();
			return;
		}
		if(currentChannel != null && playerFragment == null) {
			playChannel(currentChannel);
		}
		stopped = false;
	}

	@Override
	public final void onUnlock() {
		MainActivity.setProgressVisible(false);
		pendingChannel = null;
		pendingItem = null;
	}

	@Override
	public final void onLock() {
		// Records the time of the PIN check before replaying the held channel. The card is
		// highlighted only when the click stored one.
		EitvApplication.application.parentalPinVerifiedAt = Calendar.getInstance().getTimeInMillis();

		MainActivity.setProgressVisible(true);
		playChannel(pendingChannel);
		if(rowsFragment != null && pendingItem != null) {
			rowsFragment.highlightChannel(pendingItem, pendingChannel);
		}
		pendingChannel = null;
		pendingItem = null;
	}

	@Override
	public final void onStop() {
		super.onStop();
		this.releasePlayers();
		this.stopped = true;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {

		rowsFragment = new ChannelRowFragment();
		rowsFragment.guide = this.guide;
		rowsFragment.mainListener = mainListener;

		// Must be set before the fragment is attached, because its onCreate reads this value for the
		// presenter and the adapter.
		rowsFragment.columnCount = 7;
		// Also reaches the grid presenter once it exists.
		rowsFragment.setOnItemViewClickedListener(this);


		getChildFragmentManager().beginTransaction().replace(R.id.channel_list_medias_fragment_container, rowsFragment).commit();

	}

	public final void showInPlayer(final Fragment fragment) {
		// Commits with allowed state loss, so a player can still be added when this runs from a
		// network callback after the state was saved.
		getChildFragmentManager().beginTransaction().add(R.id.channel_list_medias_player_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Calls onDestroy on each player directly, removes it from the child manager and nulls both
	 * fields. onResume relies on playerFragment being null to replay.
	 */
	public final void releasePlayers() {
		Fragment fragment = null;
		if(playerFragment != null) {
			playerFragment.onDestroy();
			fragment = playerFragment;
		}
		if(embedPlayerFragment != null) {
			embedPlayerFragment.onDestroy();
			fragment = embedPlayerFragment;
		}
		if(fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}

		playerFragment = null;
		embedPlayerFragment = null;

	}

	@Override
	public final void onItemClicked(final Presenter.ViewHolder itemViewHolder,
			final Object item,
			final RowPresenter.ViewHolder rowViewHolder, final Row row) {

		if(!(item instanceof ChannelInfo)) return;

		final ChannelInfo channel = (ChannelInfo) item;
		if(currentChannel == channel) return;

		playChannel(channel);

		if(rowsFragment == null) return;

		if(pendingChannel != null) {
			this.pendingItem = itemViewHolder;
			return;
		}
		rowsFragment.highlightChannel(itemViewHolder, item);

	}


	/**
	 * Clears the title and description, then looks up the program airing now. Channels of type
	 * "hdhomerun" use HomeRunGuideStore by homerunGuideId, and other channels match guideCached
	 * entries by id, stopping at the first match. With no cache yet, the guide is requested once
	 * while guideCall is null, and the reply calls this method again through onResponse. A channel
	 * with no matching entry keeps empty program text.
	 */
	public final void updateProgramInfo(ChannelInfo channel) {
		channelNameText.setText(channel.name);
		programTitleText.setText("");
		programDescText.setText("");
		if(guideCached != null) {
			if("hdhomerun".equals(channel.type)) {
				ProgramInfo program = findCurrentProgram(HomeRunGuideStore.getInstance().getPrograms(channel.homerunGuideId));
				if(program != null) {
					currentProgram = program;
					if(playbackController != null) {
						playbackController.programInfo = program;
					}
					programTitleText.setText(program.title);
					programDescText.setText(program.description);
				} else {
					programTitleText.setText(R.string.program_unavailable);
				}
				return;
			} else {
				for(ChannelGuideCached cached : guideCached.list) {
					if(!(cached.id.equals(channel.id))) continue;
					ProgramInfo program = findCurrentProgram(cached.programs);
					if(program != null) {
						currentProgram = program;
						if(playbackController != null) {
							playbackController.programInfo = program;
						}
						programTitleText.setText(program.title);
						programDescText.setText(program.description);
					} else {
						programTitleText.setText(R.string.program_unavailable);
					}
					return;
				}
			}
		} else if(guideCall == null) {
			guideCall = HttpRequester.requestGuideCached(this, "");
		}
	}

	// The other users were disconnected, so the current channel starts again.
	public final void onDisconnectAllUsers() {
		playChannel(currentChannel);
	}

	/**
	 * Shows the progress indicator first. Branches handle each type of live channel in turn, and a
	 * non-live channel only hides the indicator.
	 */
	public final void playChannel(ChannelInfo channel) {
		MainActivity.setProgressVisible(true);
		// If the PIN is needed, the channel is held in pendingChannel and currentChannel does not
		// change.
		boolean pinRequired = channel != null && channel.parental_permission_required && EitvApplication.application.isParentalPinExpired();
		if(pinRequired) {
			new ParentalControlDialog(getActivity(), this, false);
			pendingChannel = channel;
			MainActivity.setProgressVisible(false);
			return;
		}
		currentChannel = channel;
		// Clearing linkCall makes onResponse drop a link reply that is still pending for an
		// earlier channel.
		linkCall = null;
		updateProgramInfo(channel);

		if(currentChannel.live_linear) {
			if(currentChannel.live_stream_media_type != null && currentChannel.live_stream_media_type.equals("youtube_live")) {
				final String mediaId = currentChannel.live_stream_media_id;
				final String imageUrl = currentChannel.thumb_url;

				this.releasePlayers();
				if(this.playbackController != null) {
					this.playbackController.reset();
				}

				// A YouTube URL with "/embed/live_stream" needs a separate lookup of the live
				// video through YoutubeChannelCallback, using the decrypted API key. Other YouTube
				// channels play their media id directly in the embedded player.
				if(currentChannel != null && currentChannel.live_stream_media_url != null
						&& currentChannel.live_stream_media_url.contains("/embed/live_stream")) {

					try {
						final String keysJson = ApiCrypto.decrypt(EitvApplication.application.instance.instanceInfo.video_api_keys);
						final VideoApiKeys apiKeys = new Gson().fromJson(keysJson, VideoApiKeys.class);
						linkCall = HttpRequester.requestYouTubeLiveLink(new YoutubeChannelCallback(this, imageUrl), mediaId, apiKeys.youtube_api_key);
					} catch(final Exception e) {
						e.printStackTrace();
					}
				} else {
					embedPlayerFragment = new YouTubePlayerFragment();
					embedPlayerFragment.loadingListener = this;
					embedPlayerFragment.videoId = mediaId;
					embedPlayerFragment.imageUrl = imageUrl;
					embedPlayerFragment.isChannel = true;
					embedPlayerFragment.compactMode = true;
					embedPlayerFragment.eventListener = this;

					this.showInPlayer(embedPlayerFragment);
					// configurePlayback creates the controller when it is missing, so it has to
					// run before sendImpressionAndStart.
					this.configurePlayback(embedPlayerFragment);
					this.playbackController.sendImpressionAndStart();
				}
				return;
			}

			boolean isChannelEmbedded = currentChannel.live_stream_type != null
					&& currentChannel.live_stream_type.equals("embed")
					&& currentChannel.live_stream_media_type != null
					&& currentChannel.live_stream_media_type.equals("m3u8")
					&& (currentChannel.live_stream_media_url != null && !currentChannel.live_stream_media_url.isEmpty());

			boolean isChannelEvent = (currentChannel.live_stream_type != null
					&& currentChannel.live_stream_type.equals("event")
					&& (currentChannel.live_stream_media_url != null && !currentChannel.live_stream_media_url.isEmpty()));

			// An "embed" m3u8 channel or an "event" channel with a non-empty URL plays that URL
			// directly. Any other live channel first needs a signed link, which arrives in
			// onResponse.
			if(isChannelEmbedded || isChannelEvent) {
				playStreamUrl(channel.live_stream_media_url, channel.thumb_url);
			} else {
				linkCall = HttpRequester.requestSignedLink(this, channel.collection, channel.id);
			}
		} else {
			MainActivity.setProgressVisible(false);
		}

	}

	/**
	 * Parses each program's start and end with the app's date format and keeps the last program
	 * whose range contains now, with both ends included. For example, a 10:00–11:00 program still
	 * matches at exactly 11:00. Entries that fail to parse are logged and skipped. The result is
	 * null for an empty list or when no program matches.
	 */
	public final ProgramInfo findCurrentProgram(LinkedList<ProgramInfo> programs) {
		Calendar cal = Calendar.getInstance();
		Date currentTime = cal.getTime();
		long now = currentTime.getTime();

		ProgramInfo currentProgram = null;

		DateFormat dateFormat = ImageLoader.getDateFormat(requireContext());

		Iterator it = programs.iterator();
		while (it.hasNext()) {
			ProgramInfo program = (ProgramInfo) it.next();

			try {
				Date start = dateFormat.parse(program.start);
				Date end = dateFormat.parse(program.end);
				if(start == null || end == null) {
					continue;
				}
				if(now >= start.getTime() && now <= end.getTime()) {
					currentProgram = program;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}


		}
		return currentProgram;
	}

	/**
	 * Reuses a single PlaybackStatistics, resetting it and binding the new player. For "hdhomerun"
	 * channels it returns before channel and program info are set, so both stay as reset left
	 * them.
	 */
	public final void configurePlayback(EitvDefaultPlayerInterface player) {
		if(playbackController == null) {
			playbackController = new PlaybackStatistics();
		}
		playbackController.reset();
		playbackController.player = player;

		if(currentChannel != null) {
			if ("hdhomerun".equals(currentChannel.type)) {
				return;
			}
			playbackController.channelInfo = currentChannel;
		}

		if(currentProgram != null) {
			playbackController.programInfo = currentProgram;
		}
	}

	/**
	 * releasePlayers runs first, so if anything below throws, the old player is already gone and
	 * no new one is added; the error is only logged.
	 */
	public final void playStreamUrl(String url, String imgUrl) {
		try {
			this.releasePlayers();

			this.playerFragment = new EitvMediaPlayerFragment();
			this.playerFragment.loadingListener = this;
			this.playerFragment.streamUrl = url;
			this.playerFragment.channelImageUrl = imgUrl;
			this.playerFragment.isLive = true;
			this.playerFragment.isMinimalLayout = true;
			this.playerFragment.eventListener = this;

			if(currentChannel != null) {
				// A non-empty live_stream_panaccess is decrypted and parsed as JSON before the
				// custom extractor flag is set on the player.
				final boolean useCustomExtractor = currentChannel.live_stream_panaccess != null && !currentChannel.live_stream_panaccess.isEmpty();
				if(useCustomExtractor) {
					final String panaccessJson = ApiCrypto.decrypt(currentChannel.live_stream_panaccess);
					final PanaccessChannel panaccessChannel = new Gson().fromJson(panaccessJson, PanaccessChannel.class);
					this.playerFragment.useCustomExtractor = useCustomExtractor;
					// a malformed service id aborts playback through the catch below
					Integer.parseInt(panaccessChannel.serviceId);
				}
				this.playerFragment.audioOnly = currentChannel.audio_only;
			}


			Log.d("ChannelListFragment", "PLAYER === PLAYBACK_ACTION_IMPRESSION");

			this.configurePlayback(this.playerFragment);
			// configurePlayback has to run first, because it guarantees that playbackController
			// exists.
			this.playbackController.postStatus(4);

			this.showInPlayer(playerFragment);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onTooMuchUsers() {
		Log.d("ChannelListFragment", "onTooMuchUsers");
		// Without an activity the dialog is not shown.
		FragmentActivity activity = getActivity();
		if(activity == null) return;

		// Handler 0 serves this dialog; handler 1 serves the "still watching" dialog in
		// verifyKeepWatching.
		final MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.too_much_users),
				getString(R.string.too_much_users_question),
				getString(R.string.yes), getString(R.string.cancel),
				new ChannelDialogListener(this, 0), false, 0, true);
		dialog.show(getActivity().getSupportFragmentManager());
	}
}
