package app.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridSupportFragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

/**
 * Keeps a shared background manager and sets the default background color when started.
 */
public class ThemedBrowseFragment extends VerticalGridSupportFragment {

    /**
     * Static, so it is shared by every instance. onDestroy and onPause null it so the next onResume builds or looks
     * it up again.
     */
    public static BackgroundManager backgroundManager;

    public ThemedBrowseFragment() {
        setAllowEnterTransitionOverlap(false);
        setAllowReturnTransitionOverlap(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EitvApplication.logEvent(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        backgroundManager = null;
        EitvApplication.logEvent(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public final void onPause() {
        super.onPause();
        backgroundManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception in this block is swallowed, and the background is left as it was.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String colorHex = EitvApplication.application.instance.instanceInfo.color_body_bg;
                // an invalid color throws here and skips the background setup below
                if (colorHex != null && !colorHex.isEmpty())
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_body_bg);

                if (backgroundManager == null)
                {
                    // The activity's manager is reused; a new one is created only when it has
                    // none.
                    backgroundManager = BackgroundManager.getInstance(activity);

                    backgroundManager.setThemeDrawableResourceId(R.color.default_background_color);
                    try
                    {
                        // If attaching throws, backgroundManager is still assigned, so later onResume
                        // calls take the else branch and do not retry attaching.
                        backgroundManager.attach(getActivity().getWindow());
                    }
                    catch (IllegalStateException ex)
                    {

                    }
                }
                else
                {
                    backgroundManager.setThemeDrawableResourceId(R.color.default_background_color);
                }
            }
        }
        catch (Exception ignored) {}
    }
}
