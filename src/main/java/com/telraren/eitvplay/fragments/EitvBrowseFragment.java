/*
 * Base for browse screens: a BrowseSupportFragment with headers disabled and no overlapping enter
 * or return transitions. It logs creation and destruction under the class name and paints the
 * window background on each resume. The static backgroundManager is shared by every instance of
 * this class and its subclasses; pause and destroy clear it, so the next resume fetches and
 * attaches it again. paused is set here and left for subclasses to read and clear.
 */
package com.telraren.eitvplay.fragments;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;

public class EitvBrowseFragment extends BrowseSupportFragment {

    protected static BackgroundManager backgroundManager = null;
    boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EitvApplication.CrashlyticsLog(this.getClass().getSimpleName(), "onCreate");
    }

    public EitvBrowseFragment() {
        setHeadersState(HEADERS_DISABLED);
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
        backgroundManager = null;
    }

    public void setupBackground(){
        try {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                int color = ContextCompat.getColor(activity, R.color.default_background_color);
                // A non-empty color_body_bg from the current instance overrides the resource
                // color. Any exception in this block, such as a string Color.parseColor rejects,
                // ends setupBackground with no change.
                if (EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg != null && !EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg.isEmpty()) {
                    color = Color.parseColor(EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_body_bg);
                }
                if (backgroundManager == null) {
                    backgroundManager = BackgroundManager.getInstance(activity);
                    backgroundManager.setColor(color);
                    try {
                        // attach throws IllegalStateException when the activity's manager is
                        // already attached, for example after a pause cleared only the static
                        // reference. It is ignored, so auto-release is still set.
                        backgroundManager.attach(getActivity().getWindow());
                    } catch (IllegalStateException e) {
                    }
                    backgroundManager.setAutoReleaseOnStop(true);
                }else
                    backgroundManager.setColor(color);
            }
        }catch (Exception e){
        }
    }
}
