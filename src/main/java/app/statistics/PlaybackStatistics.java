/*
 * Tracks played time for one playback and reports it to the view statistics requests for whichever
 * media, channel and advertisement are set. postStatus is the entry point: each status code runs
 * on the main thread, updates the position, duration and start-time counters, and then sends
 * "played", "time" or combined reports. A start schedules a one-minute Timer, pause and end cancel
 * it, and resume schedules it again. Every request reports back to this object, and a rate-limit
 * reply makes it release the player. reset clears all targets and counters between playbacks.
 */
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
 * Playback statistics of one player (same role as
 * EitvStatisticsManager): status codes 0 start, 1 paused, 2 resume, 3 ended, 4 impression,
 * 5 periodic statistics.
 */
public final class PlaybackStatistics implements Callback {

	private static final String TAG = "EitvStatisticsManager";

	public static final int INITIAL_STATE = 0;

	/**
	 * Set by pause and end and cleared by resume; while it is set, a start sends no "start" report
	 * of its own.
	 */
	public boolean timerScheduled;
	/**
	 * At most one Timer exists at a time, because scheduleStatsTimer and reset cancel the old one
	 * before dropping it.
	 */
	public Timer statsTimer;

	/**
	 * Total length in seconds, read at start for on-demand media and at end for live streams.
	 */
	public long durationSeconds = 0;
	/**
	 * For on-demand media, the position at the last report; for live streams, a running total of
	 * reported seconds that grows by 60 per tick and by the played time at pause.
	 */
	public long lastPositionSeconds = 0;
	/**
	 * The wall-clock second at which a live stretch began, set at start and at each tick; 0 means
	 * no live start was seen, so pause and end skip their played report.
	 */
	public long startTimeSeconds = 0;

	public EitvDefaultPlayerInterface player;
	public EitvStatisticsManager.SendStatisticsListener statisticsListener;
	public GeneralMediaInfo mediaInfo;
	public ChannelInfo channelInfo;
	public ProgramInfo programInfo;
	public Advertisement advertisement;
	public Playlist playlist;

	/**
	 * Set by a start; until then, pause and resume send nothing.
	 */
	public boolean impressionSent = false;
	public boolean statsStarted = false;
	public boolean paused;

	public PlaybackStatistics() {
		this.player = null;
		this.statisticsListener = null;
		this.mediaInfo = null;
		this.channelInfo = null;
		this.programInfo = null;
		this.advertisement = null;
		this.playlist = null;
		this.paused = false;
	}

	/**
	 * Sends played time and position together, one request per target (media, channel,
	 * advertisement); any target that is null is skipped.
	 */
	public static void sendSingleStatisticsToServer(PlaybackStatistics stats,
													long playedSeconds, long positionSeconds) {
		Log.d(TAG, "sendSingleStatisticsToServer - action: statistics - played: " + playedSeconds + " - time: " + positionSeconds);
		boolean hasPlaylist = stats.playlist != null;

		GeneralMediaInfo generalMediaInfo = stats.mediaInfo;
		String id = "";
		if (generalMediaInfo != null) {
			String collection = generalMediaInfo.collection;
			String mediaId = generalMediaInfo.id;
			// The playlist id is sent only while a playlist is set; otherwise id stays "".
			if (hasPlaylist) id = stats.playlist.playlistInfo.id;
			HttpRequester.newMediaViews(stats, collection, mediaId, "statistics", playedSeconds, positionSeconds, hasPlaylist, id);
		}

		ChannelInfo channelInfo = stats.channelInfo;
		if (channelInfo != null) {
			ProgramInfo programInfo = stats.programInfo;
			// A channel with no current program reports "undefined" as the program id.
			if (programInfo != null) {
				HttpRequester.newChannelViews(stats, channelInfo.id, programInfo.id, "statistics", playedSeconds, positionSeconds, hasPlaylist);
			} else {
				HttpRequester.newChannelViews(stats, channelInfo.id, "undefined", "statistics", playedSeconds, positionSeconds, hasPlaylist);
			}
		}
		Advertisement advertisement = stats.advertisement;
		if (advertisement != null) {
			HttpRequester.newMediaViews(stats, "", String.valueOf(advertisement.ad_id), "statistics", playedSeconds, positionSeconds, hasPlaylist,
					hasPlaylist ? stats.playlist.playlistInfo.id : "");
		}
	}

	/**
	 * Drops every target and counter and cancels the timer so the object can serve the next
	 * playback; startTimeSeconds and timerScheduled keep their values.
	 */
	public final void reset() {
		this.player = null;
		this.statisticsListener = null;
		this.mediaInfo = null;
		this.channelInfo = null;
		this.programInfo = null;
		this.advertisement = null;
		this.playlist = null;

		this.lastPositionSeconds = 0;
		this.durationSeconds = 0;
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
			// Live is read once per status, before any case uses it.
			boolean live = this.player.isLiveStreamMedia();
			// Codes outside 0 to 5 match no case, and nothing is sent.
			switch (statusCode) {
				case 4:
					// Impressions are sent only when no channel is set.
					if (this.channelInfo == null) {
						sendStatisticsToServer("impression", 0);
					}
					break;
				case 0:
					// Restarts the one-minute timer; any old timer is cancelled first.
					scheduleStatsTimer(true);
					this.impressionSent = true;
					if (!this.timerScheduled) {
						sendStatisticsToServer("start", 0);
					}
					if (live) {
						// Live streams measure played time from this wall-clock second.
						this.startTimeSeconds = System.currentTimeMillis() / 1000;
					} else {
						// For example, getCurrentTime 95400 ms and getDuration 600000 ms give 95
						// and 600 seconds.
						this.lastPositionSeconds = Math.round(this.player.getCurrentTime() / 1000);
						this.durationSeconds = this.player.getDuration() / 1000;
					}
					break;
				case 2:
					if (this.impressionSent) {
						// For live streams, resume restarts the running total at 0.
						if (live) {
							this.lastPositionSeconds = 0;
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
							if (this.startTimeSeconds > 0) {
								// For example, a start at second 1000 and a pause at 1090 add 90
								// played seconds to the total and report them with it.
								long playedTime = System.currentTimeMillis() / 1000 - this.startTimeSeconds;
								this.lastPositionSeconds += playedTime;
								sendPlayed(playedTime, this.lastPositionSeconds);
							}
						} else {
							// Played time is the distance moved since the last report.
							long currentPositionSeconds = Math.round(this.player.getCurrentTime() / 1000);
							sendPlayed(currentPositionSeconds - this.lastPositionSeconds, currentPositionSeconds);
							this.lastPositionSeconds = currentPositionSeconds;
						}
						// A listener waiting on this pause is told once and then dropped, and
						// timerScheduled is cleared again.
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
						if (this.startTimeSeconds > 0) {
							long playedTime = System.currentTimeMillis() / 1000 - this.startTimeSeconds;
							// Live streams report the player's total time as the end position.
							this.durationSeconds = this.player.getDuration() / 1000;
							sendPlayed(playedTime, this.durationSeconds);
						}
					} else {
						// For on-demand media, the rest up to the total counts as played, and a
						// time of 0 follows.
						long playedTime = this.durationSeconds - this.lastPositionSeconds;
						if (playedTime > 0) {
							sendSingleStatisticsToServer(this, playedTime, this.durationSeconds);
						} else {
							sendStatisticsToServer("time", this.durationSeconds);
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
						this.startTimeSeconds = System.currentTimeMillis() / 1000;
						this.lastPositionSeconds += 60;
						// Reported as 60 played seconds together with the new total, e.g. 120
						// after the second tick.
						sendSingleStatisticsToServer(this, 60, this.lastPositionSeconds);
					} else {
						long currentPositionSeconds = Math.round(this.player.getCurrentTime() / 1000);
						// Seeking backwards gives a negative difference, which sendPlayed drops
						// while still sending the position as "time".
						sendPlayed(currentPositionSeconds - this.lastPositionSeconds, currentPositionSeconds);
						this.lastPositionSeconds = currentPositionSeconds;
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

	/**
	 * Uses the same targets and null skipping as sendSingleStatisticsToServer, but sends one type
	 * and one value per request, e.g. ("time", 600).
	 */
	public final void sendStatisticsToServer(String type, long value) {
		Log.d(TAG, "sendStatisticsToServer - action: " + type + " - value: " + value);

		boolean hasPlaylist = this.playlist != null;

		GeneralMediaInfo generalMediaInfo = mediaInfo;
		String id = "";
		if (generalMediaInfo != null) {
			HttpRequester.mediaViews(this, generalMediaInfo.collection, generalMediaInfo.id, type, value, hasPlaylist,
					hasPlaylist ? this.playlist.playlistInfo.id : "");
		}
		ChannelInfo channelInfo = this.channelInfo;
		if (channelInfo != null) {
			ProgramInfo programInfo = this.programInfo;
			if (programInfo != null) {
				HttpRequester.channelViews(this, channelInfo.id, programInfo.id, type, value, hasPlaylist);
			} else {
				HttpRequester.channelViews(this, channelInfo.id, "undefined", type, value, hasPlaylist);
			}
		}
		Advertisement advertisement = this.advertisement;
		if (advertisement != null) {
			HttpRequester.mediaViews(this, "", String.valueOf(advertisement.ad_id), type, value, hasPlaylist,
					hasPlaylist ? this.playlist.playlistInfo.id : id);
		}
	}

	/**
	 * Always cancels the current timer first, so false only stops it, and true never leaves two
	 * timers running.
	 */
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
			// The first run comes one minute after scheduling and then repeats every minute at a
			// fixed rate; the task is built with this object and code 3.
			this.statsTimer.scheduleAtFixedRate(new ActivityTimerTask(this, 3), oneMinute, oneMinute);
		}
	}

	@Override
	public final void onFailure(Call call, Throwable throwable) {
		Log.d(TAG, "onFailure: " + throwable);
		// A reply to a request sent before reset() finds no player to stop.
		if (this.player == null) return;
		// Only a TooManyRequestsException releases the player; any other failure is only logged.
		if ((throwable instanceof TooManyRequestsException)) {
			this.player.releasePlayer();
		}
	}

	@Override
	public final void onResponse(Call call, Response response) {
		okhttp3.Response raw = response.raw();
		Log.d(TAG, "onResponse: " + raw.code());
		if (this.player == null) return;
		// A 429 reply releases the player; any other reply, successful or not, changes nothing.
		if (!raw.isSuccessful() && (raw.code() == 429)) {
			this.player.releasePlayer();
		}
	}
}
