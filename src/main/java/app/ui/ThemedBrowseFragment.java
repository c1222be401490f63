package app.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundFragment;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.u0_2;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

/**
 * Keeps a shared background manager and sets the default background color when started.
 */
public class ThemedBrowseFragment extends u0_2 {

    /**
     * Static, so it is shared by every instance. Y0 and d1 null it so the next e1 builds or looks
     * it up again.
     */
    public static BackgroundManager sBackgroundHelper;

    public ThemedBrowseFragment() {
        K0().j = Boolean.FALSE;
        K0().i = Boolean.FALSE;
    }

    @Override
    public void W0(Bundle savedInstanceState) {
        super.W0(savedInstanceState);
        EitvApplication.logEvent(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public final void Y0() {
        E = true;
        sBackgroundHelper = null;
        EitvApplication.logEvent(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public final void d1() {
        super.d1();
        sBackgroundHelper = null;
    }

    @Override
    public void e1() {
        super.e1();
        // Any exception in this block is swallowed, and the background is left as it was.
        try {
            FragmentActivity activity = L0();
            if (activity != null) {
                String bg_color = EitvApplication.application.instance.instanceInfo.color_body_bg;
                // an invalid color throws here and skips the background setup below
                if (bg_color != null && !bg_color.isEmpty())
                    Color.parseColor(EitvApplication.application.instance.instanceInfo.color_body_bg);

                if (sBackgroundHelper == null)
                {
                    // An existing manager found under this tag is reused. A new one is created
                    // only when the fragment or its manager is missing.
                    BackgroundFragment backgroundState = (BackgroundFragment)activity.getFragmentManager().findFragmentByTag("androidx.leanback.app.j");
                    if (backgroundState == null || (sBackgroundHelper = backgroundState.a) == null)
                        sBackgroundHelper = new BackgroundManager(activity);

                    sBackgroundHelper.e = R.color.default_background_color;
                    try
                    {
                        // If attaching throws, sBackgroundHelper is still assigned, so later e1
                        // calls take the else branch and do not retry attaching.
                        sBackgroundHelper.a(L0().getWindow());
                    }
                    catch (IllegalStateException ex)
                    {

                    }

                    sBackgroundHelper.getClass();
                }
                else
                {
                    sBackgroundHelper.e = R.color.default_background_color;
                }
            }
        }
        catch (Exception ignored) {}
    }
}
