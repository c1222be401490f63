/*
 * Gives a VerticalGridSupportFragment the same background handling and logging as the browse base;
 * this fragment has no headers to disable. Its static backgroundManager is separate from
 * EitvBrowseFragment's, is shared by all vertical grid screens, and is cleared on pause and
 * destroy. Each resume reapplies the instance body color, or the default color resource when that
 * value is null or empty.
 */
package com.telraren.eitvplay.fragments;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridSupportFragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;

public class EitvVerticalBrowseFragment extends VerticalGridSupportFragment {

    protected static BackgroundManager backgroundManager = null;
    boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EitvApplication.CrashlyticsLog(this.getClass().getSimpleName(), "onCreate");
    }

    public EitvVerticalBrowseFragment() {
        setAllowEnterTransitionOverlap(false);
        setAllowReturnTransitionOverlap(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundManager = null;
        EitvApplication.CrashlyticsLog(this.getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Cleared so the resume after this pause goes through the fetch-and-attach branch.
        backgroundManager = null;
    }

    public void setupBackground(){
        try {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                int color = ContextCompat.getColor(activity, R.color.default_background_color);
                if (EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg != null && !EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg.isEmpty()) {
                    // Any exception here, including an unparsable color string, is caught below
                    // and leaves the background as it was.
                    color = Color.parseColor(EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg);
                }
                // Only a freshly fetched manager is attached. Later resumes in the same cycle only
                // set the color again.
                if (backgroundManager == null) {
                    backgroundManager = BackgroundManager.getInstance(activity);
                    backgroundManager.setColor(color);
                    try {
                        // If the activity's manager was attached earlier, attach throws
                        // IllegalStateException; it is ignored and setup continues.
                        backgroundManager.attach(getActivity().getWindow());
                    } catch (IllegalStateException e) {
                    }
                    // With auto-release on, leanback releases the background when the activity
                    // stops.
                    backgroundManager.setAutoReleaseOnStop(true);
                }else
                    backgroundManager.setColor(color);
            }
        }catch (Exception e){
        }
    }
}
