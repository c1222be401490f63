/*
 * Receives the subtitle list reply for a media player fragment and also serves as a dialog
 * listener, whose accept sends the player's activity to live. Its dialog and network methods share
 * only the player reference.
 */
package app.ui;

import com.telraren.eitvcloudapi.model.SubtitleList;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvplay.activities.PlayerActivity;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.vntplay.R;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SubtitleListener implements DefaultDialogListener, Callback {

	public final EitvMediaPlayerFragment player;

	public SubtitleListener(EitvMediaPlayerFragment player) {
		this.player = player;
	}

	@Override
	public final void onExitConfirmed() {

	}

	@Override
	public final void onAccept() {
		PlayerActivity playerActivity = player.playerActivity;
		if(playerActivity != null) {
			playerActivity.goToLive();
		}
	}

	@Override
	public final void onDecline() {

	}

	@Override
	public final void onFailure(Call call, Throwable e) {
		e.printStackTrace();
	}

	/**
	 * A successful SubtitleList reply replaces the player's tracks and puts a "disabled" entry
	 * first, so the list is never empty. For example, two server subtitles become three tracks
	 * with "disabled" at index 0. An empty or missing list leaves only that entry. Failed or other
	 * replies leave the tracks untouched.
	 */
	@Override
	public final void onResponse(Call call, Response response) {
		if (response.raw().isSuccessful()) {
			Object body = response.body();
			if (body instanceof SubtitleList) {
				SubtitleList subtitleList = (SubtitleList) body;

				Subtitles disabledSubtitles = new Subtitles();
				disabledSubtitles.id = Subtitles.SUBTITLE_DISABLED_ID;
				disabledSubtitles.name = player.context.getResources().getString(R.string.disabled);
				disabledSubtitles.url = "";
				if (subtitleList.subtitles != null && subtitleList.subtitles.size() > 0) {
					player.subtitleTracks = subtitleList.subtitles;
				} else {
					player.subtitleTracks = new LinkedList<>();
				}

				player.subtitleTracks.add(0, disabledSubtitles);
				player.updateSubtitlesList();
			}
		}
	}
}
