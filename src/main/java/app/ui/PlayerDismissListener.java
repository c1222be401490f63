package app.ui;

import android.content.DialogInterface;

/**
 * Resets the player's trackDialogShown flag whenever the dialog is dismissed, however it was
 * closed.
 */
public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
	public final EitvMediaPlayerFragment player;

	public PlayerDismissListener(EitvMediaPlayerFragment fragment) {
		player = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		player.trackDialogShown = false;
	}
}
