package tracks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Track selection dialog (as in ExoPlayer's demo): one track list per renderer tab (audio, text),
 * OK applies through onClickListener, and onDismissListener hears every close.
 */
public final class TrackSelectionDialog extends DialogFragment {
    public int titleId;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public final android.util.SparseArray<TabFragment> tabFragments = new android.util.SparseArray<>();
    public final ArrayList<Integer> tabTrackTypes = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout tabs = new LinearLayout(requireContext());
        tabs.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < tabFragments.size(); i++) {
            tabs.addView(tabFragments.valueAt(i).createView(requireContext()));
        }
        return new AlertDialog.Builder(requireContext()).setTitle(titleId).setView(tabs)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismissListener.onDismiss(dialog);
    }

    /**
     * The tracks of one renderer: whether it is disabled and its selection override (at most one).
     */
    public static final class TabFragment implements TrackSelectionView.TrackSelectionListener {
        public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        public int rendererIndex;
        public boolean isDisabled;
        public List<DefaultTrackSelector.SelectionOverride> overrides;
        public boolean allowAdaptiveSelections;

        public TrackSelectionView createView(android.content.Context context) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            List<Tracks.Group> groups = new ArrayList<>();
            Map<TrackGroup, TrackSelectionOverride> selected = new HashMap<>();
            for (int g = 0; g < trackGroups.length; g++) {
                TrackGroup group = trackGroups.get(g);
                int[] support = new int[group.length];
                for (int t = 0; t < group.length; t++) {
                    support[t] = mappedTrackInfo.getTrackSupport(rendererIndex, g, t);
                }
                groups.add(new Tracks.Group(group, allowAdaptiveSelections, support, new boolean[group.length]));
            }
            for (DefaultTrackSelector.SelectionOverride override : overrides) {
                List<Integer> tracks = new ArrayList<>();
                for (int track : override.tracks) {
                    tracks.add(track);
                }
                selected.put(trackGroups.get(override.groupIndex), new TrackSelectionOverride(trackGroups.get(override.groupIndex), tracks));
            }
            TrackSelectionView view = new TrackSelectionView(context);
            view.setShowDisableOption(true);
            view.setAllowAdaptiveSelections(allowAdaptiveSelections);
            view.init(groups, isDisabled, selected, null, this);
            return view;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> selected) {
            this.isDisabled = isDisabled;
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            List<DefaultTrackSelector.SelectionOverride> list = new ArrayList<>();
            for (TrackSelectionOverride override : selected.values()) {
                int[] tracks = new int[override.trackIndices.size()];
                for (int i = 0; i < tracks.length; i++) {
                    tracks[i] = override.trackIndices.get(i);
                }
                list.add(new DefaultTrackSelector.SelectionOverride(trackGroups.indexOf(override.mediaTrackGroup), tracks));
            }
            this.overrides = list.isEmpty() ? Collections.emptyList() : Collections.singletonList(list.get(0));
        }
    }
}
