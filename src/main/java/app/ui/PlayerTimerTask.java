package app.ui;

import java.util.Date;
import java.util.TimerTask;

/**
 * TimerTask runs off the UI thread, so every case posts its work with runOnUiThread. taskId
 * selects the runnable. Without an activity nothing runs.
 */
public final class PlayerTimerTask extends TimerTask {
	public final int taskId;
	public final EitvMediaPlayerFragment player;

	public PlayerTimerTask(EitvMediaPlayerFragment player, int taskId) {
		this.taskId = taskId;
		this.player = player;
	}

	@Override
	public final void run() {
		if(this.player.getActivity() == null) return;
		switch (taskId) {
			case 0:
				// Retries are used up: the player is released and the listener told.
				if(this.player.getActivity() != null) {
					this.player.getActivity().runOnUiThread(() -> this.player.releasePlayer());
				}
				break;
			case 1:
				// VOD status tick: one more second watched, reported as a percentage of the
				// duration, capped at 100.
				if(this.player.getActivity() != null) {
					this.player.getActivity().runOnUiThread(() -> {
						if (this.player.player != null && this.player.player.isPlaying() && this.player.eventListener != null) {
							int percent = (int) ((this.player.elapsedMillis += 1000) * 100 / this.player.getDuration());
							this.player.eventListener.onProgress(percent > 100 ? 100 : percent);
						}
					});
				}
				break;
			case 2:
				this.player.getActivity().runOnUiThread(() -> this.player.hideControls());
				break;
			case 3:
				// "Still watching?" check.
				this.player.getActivity().runOnUiThread(() -> {
					if (this.player.eventListener != null) {
						this.player.eventListener.verifyKeepWatching();
					}
				});
				break;
			case 4:
				// Program progress in seconds since its start; past its end the guide is applied
				// again, which moves on to the next program.
				this.player.getActivity().runOnUiThread(() -> {
					long elapsedSeconds = (new Date().getTime() - this.player.programStartDate.getTime()) / 1000;
					this.player.progressBar.setProgress((int) elapsedSeconds);
					if (elapsedSeconds >= this.player.programDurationSeconds && this.player.playerActivity != null) {
						this.player.playerActivity.requestChannelGuide(false);
					}
				});
				break;
			default:
				// Periodic guide refresh.
				this.player.getActivity().runOnUiThread(() -> {
					if (this.player.playerActivity != null) {
						this.player.playerActivity.requestChannelGuide(true);
					}
				});
				break;
		}
	}
}
