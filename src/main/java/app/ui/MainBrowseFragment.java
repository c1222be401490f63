package app.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

/**
 * Browse screen that applies the configured body color to the leanback background.
 */
public class MainBrowseFragment extends BrowseSupportFragment {
	/**
	 * Shared across instances. It is cleared in onPause and onDestroy, so the next resume looks it up again
	 * for the current activity.
	 */
	public static BackgroundManager backgroundManager;

	public boolean wasStopped;

	public MainBrowseFragment() {
		setHeadersState(HEADERS_DISABLED);
		setAllowEnterTransitionOverlap(false);
		setAllowReturnTransitionOverlap(false);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EitvApplication.logEvent(getClass().getSimpleName(), "onCreate");
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.applyBackgroundColor();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		backgroundManager = null;
		EitvApplication.logEvent(getClass().getSimpleName(), "onDestroy");
	}

	public final void applyBackgroundColor() {
		try {
			FragmentActivity activity = getActivity();
			if(activity == null) return;

			int backgroundColor;
			String colorHexVal = EitvApplication.application.instance.instanceInfo.color_body_bg;
			// A missing or empty color falls back to the default. An invalid hex string makes
			// parseColor throw, and the outer catch then leaves the background unchanged.
			if(colorHexVal != null && !colorHexVal.isEmpty()) {
				backgroundColor = Color.parseColor(EitvApplication.application.instance.instanceInfo.color_body_bg);
			} else {
				backgroundColor = activity.getResources().getColor(R.color.default_background_color);
			}

			if(backgroundManager == null) {
				// Reuses the activity's manager, otherwise creates a new one. Attaching a manager
				// that is already attached throws IllegalStateException, which is ignored.
				backgroundManager = BackgroundManager.getInstance(activity);

				backgroundManager.setColor(backgroundColor);

				try {
					backgroundManager.attach(getActivity().getWindow());
				} catch(IllegalStateException ignored) {}
			} else {
				backgroundManager.setColor(backgroundColor);
			}
		} catch(Exception ignored) {}
	}

	@Override
	public final void onPause() {
		super.onPause();
		this.wasStopped = true;
		backgroundManager = null;
	}
}
