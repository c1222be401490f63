package app.ui;

import android.view.View;

import com.telraren.vntplay.R;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.h_2;
import com.google.android.exoplayer2.trackselection.j_2;
import com.google.android.exoplayer2.trackselection.n_2;
import com.google.android.exoplayer2.trackselection.q_2;

import java.util.Collections;
import java.util.Map;

import tracks.TrackSelectionApplyListener;
import tracks.TrackSelectionDialog;

/**
 * Click handler whose action depends on mode: 0 plays the next item, 1 plays the previous one, and
 * any other value opens the track dialog or toggles the language layout.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final int mode;
    public final EitvMediaPlayerFragment host;

    public ControlClickListener(EitvMediaPlayerFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                EitvMediaPlayerFragment fragment = this.host;
                fragment.playerActivity.playNext(true);
                fragment.hideControls();
                return;

            case 1:
                fragment = this.host;
                fragment.hideControls();
                fragment.playerActivity.playPrevious(true);
                return;

            default:
                fragment = this.host;
                // With track selection enabled, a dialog opens only if some index has a non-zero
                // group count and track type 1 or 3. Otherwise the click does nothing.
                if (fragment.isTrackSelectionEnabled) {
                    if (!fragment.channelErrorShown) {
                        q_2 mappedTrackInfo = fragment.trackSelector.c;
                        if (mappedTrackInfo != null) {
                            for (int i = 0; i < mappedTrackInfo.a; i++) {
                                if (mappedTrackInfo.c[i].a != 0) {
                                    int trackType = mappedTrackInfo.b[i];
                                    if (trackType == 1 || trackType == 3) {
                                        // Set before the dialog is built, so repeated clicks while
                                        // the flag is true open no second dialog. Nothing in this
                                        // listener clears it.
                                        fragment.channelErrorShown = true;
                                        n_2 trackSelector = fragment.trackSelector;
                                        PlayerDismissListener dialogDismissListener = new PlayerDismissListener(fragment);
                                        q_2 mappedTrackInfo2 = trackSelector.c;
                                        // The field is re-read from trackSelector. getClass()
                                        // throws NullPointerException here if it became null after
                                        // the earlier check.
                                        mappedTrackInfo2.getClass();
                                        TrackSelectionDialog trackSelectionDialogFragment = new TrackSelectionDialog();
                                        h_2 trackSelectionParameters = (h_2)trackSelector.e.get();
                                        TrackSelectionApplyListener trackGroupDialog = new TrackSelectionApplyListener(trackSelectionParameters, mappedTrackInfo2, trackSelectionDialogFragment, trackSelector);
                                        trackSelectionDialogFragment.titleId = R.string.track_selection_title;
                                        trackSelectionDialogFragment.onClickListener = trackGroupDialog;
                                        trackSelectionDialogFragment.onDismissListener = dialogDismissListener;

                                        //Initialize TrackSelectionDialog
                                        for(int i2=0; i2<mappedTrackInfo2.a; i2++) {
                                            TrackGroupArray rendererIndexGroup = mappedTrackInfo2.c[i2];
                                            if (rendererIndexGroup.a != 0) {
                                                int trackType2 = mappedTrackInfo2.b[i2];
                                                if ((trackType2 == 1) || (trackType2 == 3)) {
                                                    TrackSelectionDialog.TabFragment tabFragment = new TrackSelectionDialog.TabFragment();
                                                    // Values are read per index i2, so the tab opens
                                                    // showing that index's current state.
                                                    boolean rendererDisabled = trackSelectionParameters.O.get(i2);
                                                    Map<TrackGroupArray, j_2> overrides = (Map<TrackGroupArray, j_2>)trackSelectionParameters.N.get(i2);
                                                    // An index with no override map, or no entry for
                                                    // this group array, gets a null override.
                                                    j_2 override = overrides != null ? overrides.get(rendererIndexGroup) : null;
                                                    tabFragment.mappedTrackInfo = mappedTrackInfo2;
                                                    tabFragment.rendererIndex = i2;
                                                    tabFragment.isDisabled = rendererDisabled;
                                                    // A tab holds at most one override. It gets an empty
                                                    // list when none exists.
                                                    tabFragment.overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
                                                    tabFragment.allowAdaptiveSelections = true;
                                                    // Tabs are keyed by index, and tabTrackTypes is
                                                    // appended in the same loop order, so the two stay
                                                    // aligned.
                                                    trackSelectionDialogFragment.tabFragments.put(i2, tabFragment);
                                                    trackSelectionDialogFragment.tabTrackTypes.add(trackType2);
                                                }
                                            }
                                        }

                                        trackSelectionDialogFragment.v1(fragment.O0(), null);
                                        // Leaves the outer loop after the first match, so one
                                        // click builds at most one dialog.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Any state other than GONE, including INVISIBLE, is switched to GONE.
                    if (fragment.languageLayout.getVisibility()==View.GONE) {
                        fragment.languageLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.languageLayout.setVisibility(View.GONE);
                    }
                }
        }
    }
}
