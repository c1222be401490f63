package tracks;

import android.content.DialogInterface;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * OK of the track selection dialog: every tab's renderer gets its disabled flag and override on
 * the selector, starting from the parameters the dialog opened with.
 */
public final class TrackSelectionApplyListener implements DialogInterface.OnClickListener {
    public final DefaultTrackSelector.Parameters parameters;
    public final MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    public final TrackSelectionDialog dialog;
    public final DefaultTrackSelector trackSelector;

    public TrackSelectionApplyListener(DefaultTrackSelector.Parameters parameters, MappingTrackSelector.MappedTrackInfo mappedTrackInfo, TrackSelectionDialog dialog, DefaultTrackSelector trackSelector) {
        this.parameters = parameters;
        this.mappedTrackInfo = mappedTrackInfo;
        this.dialog = dialog;
        this.trackSelector = trackSelector;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            builder.clearSelectionOverrides(i);
            TrackSelectionDialog.TabFragment tab = dialog.tabFragments.get(i);
            if (tab != null) {
                builder.setRendererDisabled(i, tab.isDisabled);
                if (!tab.overrides.isEmpty()) {
                    builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), tab.overrides.get(0));
                }
            } else {
                builder.setRendererDisabled(i, parameters.getRendererDisabled(i));
            }
        }
        trackSelector.setParameters(builder);
    }
}
