package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.view.View;

import com.telraren.eitvplay.widgets.EpgNavigationWidget;

import app.ui.MainFragment;
import app.epg.ChannelEpgFragment;
import app.statistics.PlaybackStatisticsActivity;
import player.ui.YouTubePlayerFragment;
import tasks.ActionRunnable;
import tasks.SplashStartRunnable;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * Runs on the Timer thread, so view work is posted with runOnUiThread. mode decides the target
 * type.
 */
final public class ActivityTimerTask extends TimerTask {
    public final Object target;

    public final int mode;

    public ActivityTimerTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((EpgActivity) this.target).runOnUiThread(new androidx.activity.a_2(this, 3));
                return;
            case 1: {
                androidx.fragment.app.i_2 mainFragment = (MainFragment) this.target;
                // Nothing is posted when L0() returns null.
                if (mainFragment.L0() != null) {
                    mainFragment.L0().runOnUiThread(new ActionRunnable(1));
                    return;
                }
                return;
            }
            case 2: {
                ChannelEpgFragment channelEpgFragment = (ChannelEpgFragment) this.target;
                // date is refreshed only while a program is current, and it is taken on the timer
                // thread before posting.
                if (channelEpgFragment.currentProgram != null) {
                    channelEpgFragment.date = Calendar.getInstance().getTime();
                    Activity activity = channelEpgFragment.L0();
                    if (activity != null) {
                        activity.runOnUiThread(new SplashStartRunnable(channelEpgFragment, 10));
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                PlaybackStatisticsActivity statisticsActivity = (PlaybackStatisticsActivity) this.target;
                boolean paused = statisticsActivity.paused;
                // Status 5 is posted unless the activity is paused after statistics have started.
                if (paused && !statisticsActivity.statsStarted) {
                    statisticsActivity.postStatus(5);
                    return;
                } else if (!paused) {
                    statisticsActivity.postStatus(5);
                    return;
                } else {
                    return;
                }
            }
            case 4: {
                YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) this.target;
                Activity activity = youTubePlayerFragment.L0();
                if (youTubePlayerFragment.controllerLayout != null && activity != null) {
                    activity.runOnUiThread(new SplashStartRunnable(this, 11));
                    return;
                }
                return;
            }
            // Mode 5 and any unknown mode hide the widget and schedule another run every 5000 ms.
            // A null hideTimer ends the chain.
            default: {
                EpgNavigationWidget epgNavigationWidget = (EpgNavigationWidget) this.target;
                epgNavigationWidget.setVisibility(View.GONE);
                if (epgNavigationWidget.hideTimer != null) {
                    TimerTask timerTask = new ActivityTimerTask(epgNavigationWidget, 5);
                    epgNavigationWidget.hideTimer.schedule(timerTask, 5000L);
                    return;
                }
                return;
            }
        }
    }
}
