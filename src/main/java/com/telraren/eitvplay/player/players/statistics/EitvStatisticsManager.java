/*
 * Reports view statistics for whatever is playing (media, channel with program, or advertisement)
 * by turning player events into HttpRequester calls, and passes itself to each call as the
 * Retrofit Callback. Player events enter through sendStatistics, which runs on the UI thread and
 * turns each action code into either a single-value report or a played-plus-position report. Each
 * report is sent once for every non-null content object. A repeating Timer is started by START and
 * RESUME and stopped by PAUSED and ENDED, and each tick feeds a STATS action. Live streams count
 * played seconds from the wall clock, while other media use differences in player position. The
 * setters must run before events arrive, reset clears the session, and an HTTP 429 answer releases
 * the player.
 */
package com.telraren.eitvplay.player.players.statistics;

import android.util.Log;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;
import com.telraren.eitvplay.activities.EitvBaseActivity;
import com.telraren.eitvplay.player.players.interfaces.EitvDefaultPlayerInterface;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the activity base so that sendStatistics can hand its work to runOnUiThread.
 */
public class EitvStatisticsManager extends EitvBaseActivity implements Callback {
    /**
     * Action codes accepted by sendStatistics; any other value matches no case and sends nothing.
     */
    public static final int PLAYBACK_ACTION_START = 0;
    public static final int PLAYBACK_ACTION_PAUSED = 1;
    public static final int PLAYBACK_ACTION_RESUME = 2;
    public static final int PLAYBACK_ACTION_ENDED = 3;
    public static final int PLAYBACK_ACTION_IMPRESSION = 4;
    public static final int PLAYBACK_ACTION_STATS = 5;

    /**
     * Delay and period of the stats timer in milliseconds (60000 = 60 s); every START sets it back
     * to 60000 before the timer is scheduled.
     */
    private static int PLAYBACK_ACTION_STATS_PERIOD = 60000;

    /**
     * Action names sent to the server; "statistics" carries both played seconds and a position,
     * the others carry one value.
     */
    private static final String ACTION_STATISTICS = "statistics";
    private static final String ACTION_TIME = "time";
    private static final String ACTION_START = "start";
    private static final String ACTION_IMPRESSION = "impression";
    private static final String ACTION_PLAYED = "played";


    /**
     * Seconds credited to a live stream on each timer tick, matching the 60000 ms timer period.
     */
    private static final int STATS_PERIOD = 60;
    private static final int STATS_PERIOD_EMBED = 60;

    /**
     * For non-live media, the player position in seconds at the last report; for live streams, a
     * running total of played seconds.
     */
    private long last_position_statistics_sent = 0;
    /**
     * Duration in seconds, read at START for non-live media and at ENDED for live;
     * sendCurrentAdTimeStatistic may lower it to the current position.
     */
    private long total_time_seconds = 0;
    /**
     * Wall-clock seconds at the last live START, RESUME or STATS tick; 0 means no live measurement
     * has begun.
     */
    private long last_system_time_sent = 0;

    private EitvDefaultPlayerInterface defaultPlayerInterface = null;
    /**
     * One-shot listener, answered and cleared after a PAUSED or ENDED pass, or at once when no
     * player is set.
     */
    private SendStatisticsListener sendStatisticsListener = null;
    private GeneralMediaInfo currentMediaInfo = null;
    private ChannelInfo currentChannelInfo = null;
    private ProgramInfo currentProgramInfo = null;
    private Advertisement currentAdvertisement = null;
    private Playlist playlist = null;

    private long last_time_sent = 0;
    /**
     * Set by START; PAUSED and RESUME do nothing with the player until it is true.
     */
    private boolean started = false;

    /**
     * Set by PAUSED and ENDED, cleared by RESUME or when a pending listener is answered after a
     * pause; while true, START sends no start report.
     */
    private boolean paused;
    private Timer stats_timer;

    /**
     * Both flags are read on the timer thread to decide whether a tick reports.
     */
    private boolean externalAds = false;
    private boolean isPlayingAds = false;

    public void setDefaultPlayerInterface(EitvDefaultPlayerInterface defaultPlayerInterface) {
        this.defaultPlayerInterface = defaultPlayerInterface;
    }

    public void setCurrentMediaInfo(GeneralMediaInfo currentMediaInfo) {
        this.currentMediaInfo = currentMediaInfo;
    }

    public void setCurrentChannelInfo(ChannelInfo currentChannelInfo) {
        this.currentChannelInfo = currentChannelInfo;
    }

    public void setCurrentProgramInfo(ProgramInfo currentProgramInfo) {
        this.currentProgramInfo = currentProgramInfo;
    }

    public void setCurrentAdvertisement(Advertisement currentAdvertisement) {
        this.currentAdvertisement = currentAdvertisement;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setExternalAd(boolean externalAds) {
        this.externalAds = externalAds;
    }

    public void setIsPlayingAds(boolean isPlayingAds) {
        this.isPlayingAds = isPlayingAds;
    }

    /**
     * Drops the player, listener, content objects and playlist, zeroes the position counters and
     * stops the timer. paused, isPlayingAds and last_system_time_sent keep their values.
     */
    public void reset() {
        defaultPlayerInterface = null;
        sendStatisticsListener = null;
        currentMediaInfo = null;
        currentChannelInfo = null;
        currentProgramInfo = null;
        currentAdvertisement = null;
        playlist = null;
        total_time_seconds = 0;
        last_position_statistics_sent = 0;
        started = false;
        externalAds = false;

        if (stats_timer != null) {
            stats_timer.cancel();
            stats_timer = null;
        }
    }

    /**
     * Posts the work to the UI thread, so timer ticks and player calls run one at a time there.
     * State is read when the runnable runs, not when this is called.
     */
    public void sendStatistics(final int playbackAction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a player no report is possible, but a waiting listener is still answered
                // with true so its caller can continue.
                if(defaultPlayerInterface == null) {
                    if(sendStatisticsListener != null) {
                        sendStatisticsListener.onStatisticsSent(true);
                        sendStatisticsListener = null;
                    }

                    return;
                }

                switch (playbackAction) {
                    case PLAYBACK_ACTION_IMPRESSION:
                        Log.d("viewsStatistic","PLAYBACK_ACTION_IMPRESSION");
                        // Impressions are reported only when no channel is set.
                        if(currentChannelInfo == null) {
                            sendStatisticsToServer(ACTION_IMPRESSION, 0);
                        }
                        break;

                    case PLAYBACK_ACTION_START:

                        defaultPlayerInterface.isLiveStreamMedia();
                        PLAYBACK_ACTION_STATS_PERIOD = 60000;

                        // Restarting the timer here puts the first tick one full period after
                        // playback starts.
                        triggerStatsTimer(true);
                        started = true;

                        // A START that arrives while paused is true sends no start report and
                        // leaves paused set.
                        if (!paused) {
                            sendStatisticsToServer(ACTION_START, 0);
                            paused = false;
                        }

                        if (defaultPlayerInterface.isLiveStreamMedia()) {
                            // Live time is measured from this wall-clock second.
                            last_system_time_sent = System.currentTimeMillis()/1000;

                            Log.d("viewsStatistic"," PLAYBACK_ACTION_START ===== - LIVESTREAM - last_system_time_sent: " + last_system_time_sent);

                        } else {

                            // Non-live media take the current position as the baseline, e.g.
                            // 125400 ms gives 125, so the next tick or pause counts only seconds
                            // played after it.
                            last_position_statistics_sent = Math.round(defaultPlayerInterface.getCurrentTime()/1000);
                            total_time_seconds = (defaultPlayerInterface.getDuration()/1000);

                            Log.d("viewsStatistic","PLAYBACK_ACTION_START ===== total_time_seconds: " + total_time_seconds + " - last_position_statistics_sent: " + last_position_statistics_sent);

                        }

                        break;

                    case PLAYBACK_ACTION_RESUME:
                        // RESUME before any START is ignored.
                        if(started) {
                            Log.d("viewsStatistic","PLAYBACK_ACTION_RESUME");

                            if ( defaultPlayerInterface.isLiveStreamMedia()) {
                                // The live running total starts again at zero, so later reports
                                // count only from this resume.
                                last_position_statistics_sent = 0;
                                // Live played time is measured again from the resume, as from a START.
                                last_system_time_sent = System.currentTimeMillis()/1000;
                            }

                            paused = false;
                            // Restarts the tick schedule from the resume instead of keeping the
                            // old phase.
                            triggerStatsTimer(true);
                        }
                        break;

                    case PLAYBACK_ACTION_PAUSED:
                        if(started) {
                            // Stops ticking first so no STATS pass runs while paused.
                            paused = true;
                            triggerStatsTimer(false);

                            if (defaultPlayerInterface.isLiveStreamMedia()) {
                                // With no live timestamp yet, nothing is sent.
                                if(last_system_time_sent > 0) {

                                    long currentTime = System.currentTimeMillis()/1000;
                                    // E.g. a timestamp of 1000 and a pause at 1090 give playedTime
                                    // 90, which is added to the running total.
                                    long playedTime =  currentTime - last_system_time_sent;

                                    last_position_statistics_sent += playedTime;

                                    Log.d("viewsStatistic","PLAYBACK_ACTION_PAUSED ==== - LIVESTREAM - last_system_time_sent: " + last_system_time_sent + " - playedTime: " + playedTime);

                                    // Both values positive gives one combined report; only one
                                    // positive sends that value alone; neither positive only logs.
                                    if (playedTime > 0 && last_position_statistics_sent > 0)
                                        sendSingleStatisticsToServer(ACTION_STATISTICS, playedTime, last_position_statistics_sent);
                                    else if (playedTime > 0) {
                                        sendStatisticsToServer(ACTION_PLAYED, playedTime);
                                        Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid last_position_statistics_sent: " + last_position_statistics_sent);
                                    }
                                    else if (last_position_statistics_sent > 0) {
                                        sendStatisticsToServer(ACTION_TIME, last_position_statistics_sent);

                                        Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid playedTime: " + playedTime);

                                    }
                                    else {
                                        Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid playedTime: " + playedTime);
                                        Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid last_position_statistics_sent: " + last_position_statistics_sent);
                                    }

                                }

                            } else {

                                long currentPositionSeconds = Math.round(defaultPlayerInterface.getCurrentTime()/1000);
                                // Seconds played since the last report, e.g. last 120 and now 185
                                // give 65, sent as statistics(65, 185). After a seek backwards the
                                // difference is not positive, so only the position is sent.
                                long playedTime = currentPositionSeconds - last_position_statistics_sent;

                                Log.d("viewsStatistic","PLAYBACK_ACTION_PAUSED ==== currentPositionSeconds: " + currentPositionSeconds + " - last_position_statistics_sent: " + last_position_statistics_sent +  " - playedTime: " + playedTime);

                                if(playedTime > 0 && currentPositionSeconds > 0)
                                    sendSingleStatisticsToServer(ACTION_STATISTICS, playedTime, currentPositionSeconds);
                                else if (playedTime > 0) {
                                    sendStatisticsToServer(ACTION_PLAYED, playedTime);

                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - invalid currentPositionSeconds: " + currentPositionSeconds);
                                }
                                else if (currentPositionSeconds > 0) {
                                    sendStatisticsToServer(ACTION_TIME, currentPositionSeconds);

                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - invalid playedTime: " + playedTime);

                                }
                                else {
                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - invalid playedTime: " + playedTime);
                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_PAUSED - invalid currentPositionSeconds: " + currentPositionSeconds);
                                }

                                // The baseline moves to the current position even when nothing was
                                // sent, so the next interval is measured from here.
                                last_position_statistics_sent = currentPositionSeconds;
                            }

                            // The listener is answered with true once the reports are handed to
                            // HttpRequester, and paused is cleared for the caller.
                            if(sendStatisticsListener != null) {
                                sendStatisticsListener.onStatisticsSent(true);
                                sendStatisticsListener = null;
                                paused = false;
                            }

                        } else if(sendStatisticsListener != null) {
                            sendStatisticsListener.onStatisticsSent(true);
                            sendStatisticsListener = null;
                        }
                        break;

                    case PLAYBACK_ACTION_ENDED:
                        // ENDED needs no prior START; it always stops the timer.
                        paused = true;
                        triggerStatsTimer(false);

                        if (defaultPlayerInterface.isLiveStreamMedia()) {
                            if(last_system_time_sent > 0) {

                                long currentTime = System.currentTimeMillis()/1000;
                                long playedTime =  currentTime - last_system_time_sent;

                                // For live streams the duration is read only at the end.
                                total_time_seconds = (defaultPlayerInterface.getDuration() / 1000);

                                Log.d("viewsStatistic","PLAYBACK_ACTION_ENDED ==== - LIVESTREAM - total_time_seconds: " + total_time_seconds + " - playedTime: " + playedTime);

                                // Same choice as on pause, but the duration is sent as the
                                // position.
                                if (playedTime > 0 && total_time_seconds > 0)
                                    sendSingleStatisticsToServer(ACTION_STATISTICS, playedTime, total_time_seconds);
                                else if (playedTime > 0)
                                    sendStatisticsToServer(ACTION_PLAYED, playedTime);
                                else if (total_time_seconds > 0) {
                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid playedTime: " + playedTime);
                                    sendStatisticsToServer(ACTION_TIME, total_time_seconds);
                                }
                                else {
                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid playedTime: " + playedTime);
                                    Log.e("viewsStatistic"," PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid total_time_seconds: " + total_time_seconds);
                                }
                            }

                        } else {
                            // Seconds from the last reported position to the end, e.g. duration
                            // 600 and last 540 give statistics(60, 600); if not positive, only the
                            // duration is sent.
                            long playedTime = total_time_seconds - last_position_statistics_sent;

                            Log.d("viewsStatistic","PLAYBACK_ACTION_ENDED ==== total_time_seconds: " + total_time_seconds + " - last_position_statistics_sent: " + last_position_statistics_sent +  " - playedTime: " + playedTime);

                            if(playedTime > 0) {
                                sendSingleStatisticsToServer(ACTION_STATISTICS, playedTime, total_time_seconds);

                            } else {
                                sendStatisticsToServer(ACTION_TIME, total_time_seconds);

                                Log.e("viewsStatistic"," PLAYBACK_ACTION_ENDED - invalid playedTime: " + playedTime);
                            }

                            // Non-live media always get a final time report of 0 after the closing
                            // report.
                            sendStatisticsToServer(ACTION_TIME, 0);
                        }

                        if(sendStatisticsListener != null) {
                            sendStatisticsListener.onStatisticsSent(true);
                            sendStatisticsListener = null;
                        }
                        break;

                    case PLAYBACK_ACTION_STATS:
                        // Live ticks credit a fixed 60 seconds rather than measuring, and reset
                        // the timestamp so a later pause counts only the time since this tick;
                        // e.g. the total goes from 60 to 120 on the second tick.
                        if (defaultPlayerInterface.isLiveStreamMedia()) {
                            last_system_time_sent = System.currentTimeMillis()/1000;

                            last_position_statistics_sent += STATS_PERIOD;

                            Log.d("viewsStatistic","PLAYBACK_ACTION_STATS ==== LIVE STREAM - playedTime: " + STATS_PERIOD + " - last_position_statistics_sent: " + last_position_statistics_sent);

                            sendSingleStatisticsToServer(ACTION_STATISTICS, STATS_PERIOD, last_position_statistics_sent);

                        } else {


                            // Non-live ticks use the same position difference and report choice as
                            // PAUSED.
                            long currentPositionSeconds = Math.round(defaultPlayerInterface.getCurrentTime()/1000);
                            long playedTime = currentPositionSeconds - last_position_statistics_sent;

                            Log.d("viewsStatistic","PLAYBACK_ACTION_STATS ==== currentPositionSeconds: " + currentPositionSeconds + " - last_position_statistics_sent: " + last_position_statistics_sent +  " - playedTime: " + playedTime);

                            if (playedTime > 0 && currentPositionSeconds > 0)
                                sendSingleStatisticsToServer(ACTION_STATISTICS, playedTime, currentPositionSeconds);
                            else if (playedTime > 0) {
                                sendStatisticsToServer(ACTION_PLAYED, playedTime);

                                Log.e("viewsStatistic"," PLAYBACK_ACTION_STATS - invalid currentPositionSeconds: " + currentPositionSeconds);
                            }
                            else if (currentPositionSeconds > 0) {
                                sendStatisticsToServer(ACTION_TIME, currentPositionSeconds);

                                Log.e("viewsStatistic"," PLAYBACK_ACTION_STATS - invalid playedTime: " + playedTime);
                            }
                            else {
                                Log.e("viewsStatistic"," PLAYBACK_ACTION_STATS - invalid playedTime: " + playedTime);
                                Log.e("viewsStatistic"," PLAYBACK_ACTION_STATS - invalid currentPositionSeconds: " + currentPositionSeconds);
                            }

                            last_position_statistics_sent = currentPositionSeconds;
                        }
                        break;
                }

            }
        });
    }

    /**
     * Sends impression and start at once on the calling thread, without starting the timer and
     * without the channel check that impressions get in sendStatistics.
     */
    public void sendEmbedStatistics() {
        Log.d("viewsStatistic","EMBED = PLAYBACK_ACTION_IMPRESSION - PLAYBACK_ACTION_START");
        sendStatisticsToServer(ACTION_IMPRESSION, 0);
        sendStatisticsToServer(ACTION_START, 0);
    }

    /**
     * Sends one request for each non-null target, so media, channel and advertisement can each get
     * one. The playlist id goes with media and ad requests only when a playlist is set, otherwise
     * "" is sent.
     */
    private void sendStatisticsToServer(String action, long value) {
        Log.d("EitvStatisticsManager","sendStatisticsToServer - action: " + action + " - value: " + value);

        boolean shouldSendPlaylist = playlist != null;

        if (currentMediaInfo != null) {
            HttpRequester.mediaViews(this, currentMediaInfo.collection, currentMediaInfo.id, action, value, shouldSendPlaylist, shouldSendPlaylist?  playlist.playlistInfo.id : "");
        }

        if (currentChannelInfo != null) {

            if (currentProgramInfo != null) {
                HttpRequester.channelViews(this, currentChannelInfo.id, currentProgramInfo.id, action, value, shouldSendPlaylist);
            } else {
                // With no program set, channel views use "undefined" as the program id.
                HttpRequester.channelViews(this, currentChannelInfo.id, "undefined", action, value, shouldSendPlaylist);
            }
        }

        if (currentAdvertisement != null) {
            // Ads are reported as media in the "ads" collection, keyed by their numeric ad_id as
            // text.
            HttpRequester.mediaViews(this, "ads", String.valueOf(currentAdvertisement.ad_id), action, value, shouldSendPlaylist, shouldSendPlaylist? playlist.playlistInfo.id : "");
        }
    }

    /**
     * Same target fan-out as sendStatisticsToServer, but each request carries both played seconds
     * and the position in seconds.
     */
    private void sendSingleStatisticsToServer(String action, long played, long time) {
        Log.d("EitvStatisticsManager","sendSingleStatisticsToServer - action: " + action + " - played: " + played + " - time: " + time);

        boolean shouldSendPlaylist = playlist != null;

        if (currentMediaInfo != null) {
            HttpRequester.newMediaViews(this, currentMediaInfo.collection, currentMediaInfo.id, action, played, time, shouldSendPlaylist, shouldSendPlaylist?  playlist.playlistInfo.id : "");
        }

        if (currentChannelInfo != null) {

            if (currentProgramInfo != null) {
                HttpRequester.newChannelViews(this, currentChannelInfo.id, currentProgramInfo.id, action, played, time, shouldSendPlaylist);
            } else {
                HttpRequester.newChannelViews(this, currentChannelInfo.id, "undefined", action, played, time, shouldSendPlaylist);
            }
        }

        if (currentAdvertisement != null) {
            HttpRequester.newMediaViews(this, "ads", String.valueOf(currentAdvertisement.ad_id), action, played, time, shouldSendPlaylist, shouldSendPlaylist? playlist.playlistInfo.id : "");
        }
    }

    /**
     * Always cancels the existing timer first, so at most one runs. With true it schedules a new
     * fixed-rate Timer whose first tick comes one period later; the task runs on the Timer thread
     * and reaches the UI thread through sendStatistics.
     */
    private void triggerStatsTimer(boolean trigger) {
        if(stats_timer != null) {
            stats_timer.cancel();
            stats_timer = null;
        }
        
        if(trigger) {
            Log.d("viewsStatistic","------------------ SETTING triggerStatsTimer ------------------");

            stats_timer = new Timer();
            stats_timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // Together with the next check, ticks are skipped only while ads are playing
                    // and those ads are external.
                    if (isPlayingAds && !externalAds) {
                        sendStatistics(PLAYBACK_ACTION_STATS);
                        return;
                    }

                    if(!isPlayingAds)
                        sendStatistics(PLAYBACK_ACTION_STATS);
                }

            }, PLAYBACK_ACTION_STATS_PERIOD, PLAYBACK_ACTION_STATS_PERIOD);
        }
    }

    /**
     * Releases the player when the server rejects a request with too many requests.
     */
    private void notifyTooManyUsers() {
        // reset() may have cleared the player while a request was still in flight.
        if (defaultPlayerInterface == null) {
            return;
        }
        defaultPlayerInterface.releasePlayer();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("EitvStatisticsManager", "onResponse: " + response.code());

        // 429 is the HTTP status for Too Many Requests; other unsuccessful answers are only
        // logged.
        if (!response.isSuccessful() && response.raw() != null && response.raw().code() == 429) {
            notifyTooManyUsers();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("EitvStatisticsManager", "onFailure: " + t);

        // The same limit can arrive as a failure carrying TooManyRequestsException.
        if (t instanceof TooManyRequestsException) {
            notifyTooManyUsers();
        }
    }

    /**
     * Stores the listener before posting, so the PAUSED or ENDED pass on the UI thread answers it;
     * it is answered even when playback never started.
     */
    public void sendCurrentMediaTimeStatistic(SendStatisticsListener sendStatisticsListener, boolean mediaEnded) {
        this.sendStatisticsListener = sendStatisticsListener;

        Log.d("viewsStatistic","****** will send pause statistic to save media current time ******");

        sendStatistics(!mediaEnded? PLAYBACK_ACTION_PAUSED : PLAYBACK_ACTION_ENDED);
    }

    public void sendCurrentAdTimeStatistic(SendStatisticsListener sendStatisticsListener) {
        this.sendStatisticsListener = sendStatisticsListener;

        // Uses the player directly, so a player must be set. A position between 0 and the duration
        // becomes the end point, e.g. duration 30 and position 12 make ENDED send statistics(12,
        // 12) from baseline 0.
        long currentTimeSeconds = (defaultPlayerInterface.getCurrentTime()/1000);
        if (currentTimeSeconds > 0 && currentTimeSeconds < total_time_seconds)
            total_time_seconds = currentTimeSeconds;

        Log.d("viewsStatistic","****** will send finish statistic to save ad watched time ******");

        sendStatistics(PLAYBACK_ACTION_ENDED);
    }

    /**
     * Stops the periodic ticks without sending any report.
     */
    public void disableStatsTimer() {
        triggerStatsTimer(false);
    }

    /**
     * Receives a one-time notice that a PAUSED or ENDED pass has finished; this class always
     * passes true.
     */
    public interface SendStatisticsListener {
        void onStatisticsSent(boolean sent);
    }

}
