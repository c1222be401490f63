/*
 * Timer job whose mode picks what it does to an untyped target, which each branch casts to the
 * type it expects. The jobs are: updating the guide clock, hiding the loading overlay, refreshing
 * a channel guide, posting a playback status, hiding player controls, or hiding a navigation
 * widget. The target given to the constructor must match the mode, or run throws
 * ClassCastException. Timer runs tasks on its own thread, so modes 0, 1, 2 and 4 hand their view
 * work to the UI thread with runOnUiThread.
 */
package com.telraren.eitvplay.activities;

import android.app.Activity;
import android.view.View;

import com.telraren.eitvplay.widgets.EpgNavigationWidget;

import app.ui.MainFragment;
import app.epg.ChannelEpgFragment;
import app.statistics.PlaybackStatistics;
import player.ui.YouTubePlayerFragment;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

final public class ActivityTimerTask extends TimerTask {
    /**
     * The object the task acts on; its runtime type must be the one that the mode's branch casts
     * to.
     */
    public final Object target;

    /**
     * Selects the branch in run. Values 0 to 4 each have their own case; every other value takes
     * the default branch, including the 5 this class schedules itself with.
     */
    public final int mode;

    public ActivityTimerTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                EpgActivity epgActivity = (EpgActivity) this.target;
                // Shows the current time on the guide's clock.
                epgActivity.runOnUiThread(() -> epgActivity.serverTimeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
                return;
            case 1: {
                MainFragment mainFragment = (MainFragment) this.target;
                // Nothing is posted when getActivity() returns null. The posted code hides the
                // loading overlay.
                if (mainFragment.getActivity() != null) {
                    mainFragment.getActivity().runOnUiThread(() -> {
                        MainActivity.setProgressVisible(false);
                        if (MainActivity.loadingBackground != null)
                            MainActivity.loadingBackground.setVisibility(View.GONE);
                    });
                    return;
                }
                return;
            }
            case 2: {
                ChannelEpgFragment channelEpgFragment = (ChannelEpgFragment) this.target;
                // Without a current program, neither the date nor the list changes.
                if (channelEpgFragment.currentProgram != null) {
                    // The date is set to now even when the fragment has no activity and no redraw
                    // follows.
                    channelEpgFragment.date = Calendar.getInstance().getTime();
                    Activity activity = channelEpgFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> channelEpgFragment.showPrograms(null, null));
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                PlaybackStatistics statisticsActivity = (PlaybackStatistics) this.target;
                boolean paused = statisticsActivity.paused;
                // The status is posted unless playback is paused after statistics have started.
                // Paused before the start still posts, and any unpaused state posts.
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
                Activity activity = youTubePlayerFragment.getActivity();
                // Controls are hidden only when the controller layout exists and the fragment is
                // attached to an activity.
                if (youTubePlayerFragment.controllerLayout != null && activity != null) {
                    activity.runOnUiThread(youTubePlayerFragment::hideControls);
                    return;
                }
                return;
            }
            default: {
                EpgNavigationWidget epgNavigationWidget = (EpgNavigationWidget) this.target;
                epgNavigationWidget.setVisibility(View.GONE);
                if (epgNavigationWidget.hideTimer != null) {
                    // Re-arms itself as mode 5, which lands in this same branch. The widget is
                    // therefore hidden again every 5000 ms for as long as hideTimer is non-null.
                    TimerTask timerTask = new ActivityTimerTask(epgNavigationWidget, 5);
                    epgNavigationWidget.hideTimer.schedule(timerTask, 5000L);
                    return;
                }
                return;
            }
        }
    }
}
