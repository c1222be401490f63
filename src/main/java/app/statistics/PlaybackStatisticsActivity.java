package app.statistics;

import android.util.Log;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.activities.EitvBaseActivity;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.statistics.EitvStatisticsManager$SendStatisticsListener;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PlaybackStatisticsActivity extends EitvBaseActivity implements Callback {

	private static final String TAG = "EitvStatisticsManager";

	public static final int INITIAL_STATE = 0;

	public boolean timerScheduled;
	public Timer statsTimer;

	public long playedMillis = 0;
	public long lastTimeMillis = 0;
	public long startTimeMillis = 0;

	public EitvDefaultPlayerInterface player;
	public EitvStatisticsManager$SendStatisticsListener statisticsListener;
	public GeneralMediaInfo mediaInfo;
	public ChannelInfo channelInfo;
	public ProgramInfo programInfo;
	public Advertisement advertisement;
	public Playlist playlist;

	public boolean impressionSent = false;
	public boolean statsStarted = false;
	public boolean paused;

	public PlaybackStatisticsActivity() {
		this.player = null;
		this.statisticsListener = null;
		this.mediaInfo = null;
		this.channelInfo = null;
		this.programInfo = null;
		this.advertisement = null;
		this.playlist = null;
		this.paused = false;
	}

	public static void sendSingleStatisticsToServer(PlaybackStatisticsActivity stats,
													long lastTimeMillis, long playedMillis) {
		Log.d(TAG, "sendSingleStatisticsToServer - action: statistics - played: " + lastTimeMillis + " - time: " + playedMillis);
		boolean hasPlaylist = stats.playlist != null;

		GeneralMediaInfo generalMediaInfo = stats.mediaInfo;
		String id = "";
		if (generalMediaInfo != null) {
			String col = generalMediaInfo.collection;
			String mediaId = generalMediaInfo.id;
			if (hasPlaylist) id = stats.playlist.playlistInfo.id;
			HttpRequester.newMediaViews(stats, col, mediaId, "statistics", lastTimeMillis, playedMillis, hasPlaylist, id);
		}

		ChannelInfo channelInfo = stats.channelInfo;
		if (channelInfo != null) {
			ProgramInfo programInfo = stats.programInfo;
			if (programInfo != null) {
				HttpRequester.newChannelViews(stats, channelInfo.id, programInfo.id, "statistics", lastTimeMillis, playedMillis, hasPlaylist);
			} else {
				HttpRequester.newChannelViews(stats, channelInfo.id, "undefined", "statistics", lastTimeMillis, playedMillis, hasPlaylist);
			}
		}
		Advertisement advertisement = stats.advertisement;
		if (advertisement != null) {
			HttpRequester.newMediaViews(stats, "", String.valueOf(advertisement.ad_id), "statistics", lastTimeMillis, playedMillis, hasPlaylist,
					hasPlaylist ? stats.playlist.playlistInfo.id : "");
		}
	}

	public final void reset() {
		this.player = null;
		this.statisticsListener = null;
		this.mediaInfo = null;
		this.channelInfo = null;
		this.programInfo = null;
		this.advertisement = null;
		this.playlist = null;

		this.lastTimeMillis = 0;
		this.playedMillis = 0;
		impressionSent = false;
		statsStarted = false;

		if (this.statsTimer != null) {
			this.statsTimer.cancel();
			this.statsTimer = null;
		}
	}

	public final void sendImpressionAndStart() {
		Log.d("viewsStatistic", "EMBED = PLAYBACK_ACTION_IMPRESSION - PLAYBACK_ACTION_START");
		sendStatisticsToServer("impression", 0);
		sendStatisticsToServer("start", 0);
	}

	public final void postStatus(int statusCode) {
		runOnUiThread(new androidx.core.provider.a_2(statusCode, 5, this));
	}

	public final void sendStatisticsToServer(String type, long playlist) {
		Log.d(TAG, "sendStatisticsToServer - action: " + type + " - value: " + playlist);

		boolean hasPlaylist = false;
		if (this.playlist != null) {
			hasPlaylist = true;
		}

		GeneralMediaInfo generalMediaInfo = mediaInfo;
		String id = "";
		if (generalMediaInfo != null) {
			HttpRequester.mediaViews(this, generalMediaInfo.collection, generalMediaInfo.id, type, playlist, hasPlaylist,
					hasPlaylist ? this.playlist.playlistInfo.id : "");
		}
		ChannelInfo channelInfo = this.channelInfo;
		if (channelInfo != null) {
			ProgramInfo programInfo = this.programInfo;
			if (programInfo != null) {
				HttpRequester.channelViews(this, channelInfo.id, programInfo.id, type, playlist, hasPlaylist);
			} else {
				HttpRequester.channelViews(this, channelInfo.id, "undefined", type, playlist, hasPlaylist);
			}
		}
		Advertisement advertisement = this.advertisement;
		if (advertisement != null) {
			HttpRequester.mediaViews(this, "", String.valueOf(advertisement.ad_id), type, playlist, hasPlaylist,
					hasPlaylist ? this.playlist.playlistInfo.id : id);
		}
	}

	public final void scheduleStatsTimer(boolean schedule) {
		Timer timer = this.statsTimer;
		if (timer != null) {
			timer.cancel();
			this.statsTimer = null;
		}

		if (schedule) {
			Log.d("viewsStatistic", "------------------ SETTING triggerStatsTimer ------------------");
			long oneMinute = 60000;
			this.statsTimer = new Timer();
			this.statsTimer.scheduleAtFixedRate(new ActivityTimerTask(this, 3), oneMinute, oneMinute);
		}
	}

	@Override
	public final void onFailure(Call call, Throwable throwable) {
		Log.d(TAG, "onFailure: " + throwable);
		if ((throwable instanceof TooManyRequestsException)) {
			this.player.releasePlayer();
		}
	}

	@Override
	public final void onResponse(Call call, Response response) {
		okhttp3.Response raw = response.rawResponse;
		Log.d(TAG, "onResponse: " + raw.code);
		if (!raw.b() && (raw.code == 429)) {
			this.player.releasePlayer();
		}
	}
}
