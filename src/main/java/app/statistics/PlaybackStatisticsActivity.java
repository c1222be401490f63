package app.statistics;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;
import com.telraren.eitvplay.player.players.statistics.EitvStatisticsManager;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Playback statistics of one player (a plain object despite its name; same role as
 * EitvStatisticsManager): status codes 0 start, 1 paused, 2 resume, 3 ended, 4 impression,
 * 5 periodic statistics.
 */
public final class PlaybackStatisticsActivity implements Callback {

	private static final String TAG = "EitvStatisticsManager";

	public static final int INITIAL_STATE = 0;

	public boolean timerScheduled;
	public Timer statsTimer;

	public long playedMillis = 0;
	public long lastTimeMillis = 0;
	public long startTimeMillis = 0;

	public EitvDefaultPlayerInterface player;
	public EitvStatisticsManager.SendStatisticsListener statisticsListener;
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
		Runnable status = () -> {
			// With no player set, nothing is sent, but a waiting listener is still released.
			if (this.player == null) {
				if (this.statisticsListener != null) {
					this.statisticsListener.onStatisticsSent(true);
					this.statisticsListener = null;
				}
				return;
			}
			boolean live = this.player.isLiveStreamMedia();
			switch (statusCode) {
				case 4:
					// Impressions are sent only when no channel is set.
					if (this.channelInfo == null) {
						sendStatisticsToServer("impression", 0);
					}
					break;
				case 0:
					scheduleStatsTimer(true);
					this.impressionSent = true;
					if (!this.timerScheduled) {
						sendStatisticsToServer("start", 0);
					}
					if (live) {
						// Live streams measure played time from this wall-clock second.
						this.startTimeMillis = System.currentTimeMillis() / 1000;
					} else {
						this.lastTimeMillis = Math.round(this.player.getCurrentTime() / 1000);
						this.playedMillis = this.player.getDuration() / 1000;
					}
					break;
				case 2:
					if (this.impressionSent) {
						if (live) {
							this.lastTimeMillis = 0;
						}
						this.timerScheduled = false;
						scheduleStatsTimer(true);
					}
					break;
				case 1:
					if (this.impressionSent) {
						this.timerScheduled = true;
						scheduleStatsTimer(false);
						if (live) {
							if (this.startTimeMillis > 0) {
								long playedTime = System.currentTimeMillis() / 1000 - this.startTimeMillis;
								this.lastTimeMillis += playedTime;
								sendPlayed(playedTime, this.lastTimeMillis);
							}
						} else {
							// Played time is the distance moved since the last report.
							long currentPositionSeconds = Math.round(this.player.getCurrentTime() / 1000);
							sendPlayed(currentPositionSeconds - this.lastTimeMillis, currentPositionSeconds);
							this.lastTimeMillis = currentPositionSeconds;
						}
						if (this.statisticsListener != null) {
							this.statisticsListener.onStatisticsSent(true);
							this.statisticsListener = null;
							this.timerScheduled = false;
						}
					} else if (this.statisticsListener != null) {
						this.statisticsListener.onStatisticsSent(true);
						this.statisticsListener = null;
					}
					break;
				case 3:
					this.timerScheduled = true;
					scheduleStatsTimer(false);
					if (live) {
						if (this.startTimeMillis > 0) {
							long playedTime = System.currentTimeMillis() / 1000 - this.startTimeMillis;
							// Live streams report the player's total time as the end position.
							this.playedMillis = this.player.getDuration() / 1000;
							sendPlayed(playedTime, this.playedMillis);
						}
					} else {
						// For on-demand media, the rest up to the total counts as played, and a
						// time of 0 follows.
						long playedTime = this.playedMillis - this.lastTimeMillis;
						if (playedTime > 0) {
							sendSingleStatisticsToServer(this, playedTime, this.playedMillis);
						} else {
							sendStatisticsToServer("time", this.playedMillis);
						}
						sendStatisticsToServer("time", 0);
					}
					if (this.statisticsListener != null) {
						this.statisticsListener.onStatisticsSent(true);
						this.statisticsListener = null;
					}
					break;
				case 5:
					if (live) {
						// Each tick counts one full minute of live play.
						this.startTimeMillis = System.currentTimeMillis() / 1000;
						this.lastTimeMillis += 60;
						sendSingleStatisticsToServer(this, 60, this.lastTimeMillis);
					} else {
						long currentPositionSeconds = Math.round(this.player.getCurrentTime() / 1000);
						sendPlayed(currentPositionSeconds - this.lastTimeMillis, currentPositionSeconds);
						this.lastTimeMillis = currentPositionSeconds;
					}
					break;
			}
		};
		// As Activity.runOnUiThread: at once on the main thread, else posted to it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			status.run();
		} else {
			new Handler(Looper.getMainLooper()).post(status);
		}
	}

	/**
	 * Both values positive give one combined report; only played time gives "played", only the
	 * position gives "time", and neither sends nothing.
	 */
	public final void sendPlayed(long playedTime, long position) {
		if (playedTime > 0 && position > 0) {
			sendSingleStatisticsToServer(this, playedTime, position);
		} else if (playedTime > 0) {
			sendStatisticsToServer("played", playedTime);
		} else if (position > 0) {
			sendStatisticsToServer("time", position);
		}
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
		// A reply to a request sent before reset() finds no player to stop.
		if (this.player == null) return;
		if ((throwable instanceof TooManyRequestsException)) {
			this.player.releasePlayer();
		}
	}

	@Override
	public final void onResponse(Call call, Response response) {
		okhttp3.Response raw = response.raw();
		Log.d(TAG, "onResponse: " + raw.code());
		if (this.player == null) return;
		if (!raw.isSuccessful() && (raw.code() == 429)) {
			this.player.releasePlayer();
		}
	}
}
