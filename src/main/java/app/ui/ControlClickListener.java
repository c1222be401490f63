/*
 * Turns a click on a player control into one of three actions chosen by the fixed mode, all
 * carried out through state on the host fragment. The track path reads the fragment's track
 * selector, marks the fragment's trackDialogShown flag, and builds a TrackSelectionDialog with one
 * tab per audio or text renderer that has track groups. Choices made in the dialog go to a
 * TrackSelectionApplyListener built from the selector's current parameters. Its dismissal goes to
 * a PlayerDismissListener bound to the same fragment.
 */
package app.ui;

import android.view.View;

import com.telraren.vntplay.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collections;

import tracks.TrackSelectionApplyListener;
import tracks.TrackSelectionDialog;

/**
 * Click handler whose action depends on mode: 0 opens the EPG overlay, 1 the channel guide, and
 * any other value opens the track dialog or toggles the language layout.
 */
public final class ControlClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor. 0 and 1 each pick their own branch, and every other value,
     * negative ones included, shares the default branch.
     */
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
                fragment.playerActivity.onEpgOverlayChanged(true);
                fragment.hideControls();
                return;

            case 1:
                fragment = this.host;
                fragment.hideControls();
                fragment.playerActivity.onEpgVisibilityChanged(true);
                return;

            default:
                fragment = this.host;
                // With track selection enabled, a dialog opens only if some index has a non-zero
                // group count and an audio or text track type. Otherwise the click does nothing.
                if (fragment.isTrackSelectionEnabled) {
                    // The flag blocks a second dialog while it is true. This method only sets it,
                    // so a later click opens a new dialog only after something else clears it.
                    if (!fragment.trackDialogShown) {
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = fragment.trackSelector.getCurrentMappedTrackInfo();
                        if (mappedTrackInfo != null) {
                            // This loop only looks for the first qualifying renderer. Once one is
                            // found, the dialog is built from all renderers and the break below
                            // ends the loop, so a click shows at most one dialog.
                            for (int renderer = 0; renderer < mappedTrackInfo.getRendererCount(); renderer++) {
                                if (mappedTrackInfo.getTrackGroups(renderer).length != 0) {
                                    int trackType = mappedTrackInfo.getRendererType(renderer);
                                    if (trackType == C.TRACK_TYPE_AUDIO || trackType == C.TRACK_TYPE_TEXT) {
                                        fragment.trackDialogShown = true;
                                        DefaultTrackSelector trackSelector = fragment.trackSelector;
                                        PlayerDismissListener dialogDismissListener = new PlayerDismissListener(fragment);
                                        MappingTrackSelector.MappedTrackInfo mappedInfo = trackSelector.getCurrentMappedTrackInfo();
                                        // getClass() on a null reference throws
                                        // NullPointerException, so a null second read stops here
                                        // before the dialog is built.
                                        mappedInfo.getClass();
                                        TrackSelectionDialog trackSelectionDialogFragment = new TrackSelectionDialog();
                                        DefaultTrackSelector.Parameters trackSelectionParameters = trackSelector.getParameters();
                                        // The listener gets the same parameters object that the
                                        // tabs below read their disabled flags and overrides from.
                                        TrackSelectionApplyListener applyListener = new TrackSelectionApplyListener(trackSelectionParameters, mappedInfo, trackSelectionDialogFragment, trackSelector);
                                        trackSelectionDialogFragment.titleId = R.string.track_selection_title;
                                        trackSelectionDialogFragment.onClickListener = applyListener;
                                        trackSelectionDialogFragment.onDismissListener = dialogDismissListener;

                                        //Initialize TrackSelectionDialog
                                        for(int rendererIndex=0; rendererIndex<mappedInfo.getRendererCount(); rendererIndex++) {
                                            TrackGroupArray trackGroups = mappedInfo.getTrackGroups(rendererIndex);
                                            if (trackGroups.length != 0) {
                                                int rendererType = mappedInfo.getRendererType(rendererIndex);
                                                if ((rendererType == C.TRACK_TYPE_AUDIO) || (rendererType == C.TRACK_TYPE_TEXT)) {
                                                    TrackSelectionDialog.TabFragment tabFragment = new TrackSelectionDialog.TabFragment();
                                                    // Values are read per index rendererIndex, so the tab opens
                                                    // showing that index's current state.
                                                    boolean rendererDisabled = trackSelectionParameters.getRendererDisabled(rendererIndex);
                                                    // An index with no override for this group array
                                                    // gets a null override.
                                                    DefaultTrackSelector.SelectionOverride override = trackSelectionParameters.getSelectionOverride(rendererIndex, trackGroups);
                                                    tabFragment.mappedTrackInfo = mappedInfo;
                                                    tabFragment.rendererIndex = rendererIndex;
                                                    tabFragment.isDisabled = rendererDisabled;
                                                    // The override list holds either nothing or the
                                                    // single override for this renderer's whole group
                                                    // array.
                                                    tabFragment.overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
                                                    tabFragment.allowAdaptiveSelections = true;
                                                    trackSelectionDialogFragment.tabFragments.put(rendererIndex, tabFragment);
                                                    trackSelectionDialogFragment.tabTrackTypes.add(rendererType);
                                                }
                                            }
                                        }

                                        // The dialog is added with a null tag to the host's parent
                                        // fragment manager.
                                        trackSelectionDialogFragment.show(fragment.getParentFragmentManager(), null);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Only GONE counts as hidden: a layout that is VISIBLE or INVISIBLE is set to
                    // GONE.
                    if (fragment.languageLayout.getVisibility()==View.GONE) {
                        fragment.languageLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.languageLayout.setVisibility(View.GONE);
                    }
                }
        }
    }
}
