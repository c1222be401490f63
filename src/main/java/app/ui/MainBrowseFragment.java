package app.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundFragment;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

/**
 * Browse screen that applies the configured body color to the leanback background.
 */
public class MainBrowseFragment extends BrowseSupportFragment {
	/**
	 * Shared across instances. It is cleared in d1 and Y0, so the next resume looks it up again
	 * for the current activity.
	 */
	public static BackgroundManager backgroundManager;

	public boolean wasStopped;

	public MainBrowseFragment() {
		J1(3);
		K0().j = false;
		K0().i = false;
	}

	@Override
	public final void W0(final Bundle savedInstanceState) {
		super.W0(savedInstanceState);
		EitvApplication.logEvent(getClass().getSimpleName(), "onCreate");
	}

	@Override
	public final void e1() {
		super.e1();
		this.applyBackgroundColor();
	}

	@Override
	public final void Y0() {
		super.Y0();
		backgroundManager = null;
		EitvApplication.logEvent(getClass().getSimpleName(), "onDestroy");
	}

	public final void applyBackgroundColor() {
		try {
			FragmentActivity activity = L0();
			if(activity == null) return;

			int backgroundColor;
			String colorHexVal = EitvApplication.instance2.instance.instanceInfo.color_body_bg;
			// A missing or empty color falls back to the default. An invalid hex string makes
			// parseColor throw, and the outer catch then leaves the background unchanged.
			if(colorHexVal != null && !colorHexVal.isEmpty()) {
				backgroundColor = Color.parseColor(EitvApplication.instance2.instance.instanceInfo.color_body_bg);
			} else {
				backgroundColor = activity.getResources().getColor(R.color.default_background_color);
			}

			if(backgroundManager == null) {
				// Reuses the manager of an existing background fragment, otherwise creates a new
				// one. Attaching a manager that is already attached throws IllegalStateException,
				// which is ignored.
				BackgroundFragment backgroundFragment = (BackgroundFragment) activity.getFragmentManager().findFragmentByTag("androidx.leanback.app.j");
				if(backgroundFragment != null && backgroundFragment.a != null) {
					backgroundManager = backgroundFragment.a;
				} else {
					backgroundManager = new BackgroundManager(activity);
				}

				backgroundManager.f(backgroundColor);

				try {
					backgroundManager.a(L0().getWindow());
				} catch(IllegalStateException ignored) {}

				backgroundManager.getClass();
			} else {
				backgroundManager.f(backgroundColor);
			}
		} catch(Exception ignored) {}
	}

	@Override
	public final void d1() {
		super.d1();
		this.wasStopped = true;
		backgroundManager = null;
	}
}
