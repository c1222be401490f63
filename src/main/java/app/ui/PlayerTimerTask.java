package app.ui;

import app.callbacks.DelayedRunnable;

import java.util.TimerTask;

/**
 * TimerTask runs off the UI thread, so every case posts its work with runOnUiThread. taskId
 * selects the runnable. Only cases 0 and 1 check for a missing activity.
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
		switch (taskId) {
			case 0:
				if(this.player.L0() != null) {
					this.player.L0().runOnUiThread(new DelayedRunnable(this, 9));
				}
				break;
			case 1:
				if(this.player.L0() != null) {
					this.player.L0().runOnUiThread(new androidx.activity.a_2(this, 9));
				}
				break;
			case 2:
				this.player.L0().runOnUiThread(new androidx.activity.a_2(this, 10));
				break;
			case 3:
				this.player.L0().runOnUiThread(new androidx.activity.a_2(this, 11));
				break;
			case 4:
				this.player.L0().runOnUiThread(new androidx.activity.a_2(this, 12));
				break;
			default:
				this.player.L0().runOnUiThread(new androidx.activity.a_2(this, 13));
				break;
		}
	}
}
