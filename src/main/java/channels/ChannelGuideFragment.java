/*
 * Shows channels in a one-column browse grid, each row drawn by an EpgAdapter built from the
 * current guide cache. onCreate installs the grid presenter and then calls setupAdapter, which
 * builds adapters only when channelList is set. For that reason channelList and cache must be
 * assigned before onCreate, or setupAdapter must be called again once they are. setUserVisibleHint
 * reaches the EpgAdapter through bindListener and collapses it when it is expanded and has
 * holders.
 */
package channels;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import app.browse.NoOpBindListener;
import app.browse.VerticalGridItemPresenter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvplay.EitvApplication;

import app.tv.list.EpgAdapter;

import java.util.LinkedList;
import java.util.List;

import app.ui.ThemedBrowseFragment;

public class ChannelGuideFragment extends ThemedBrowseFragment {

	public GuideCached cache;
    /**
     * If this is still null, setupAdapter returns without building anything and the grid stays
     * without an adapter.
     */
    public ChannelInfoList channelList;

	public NoOpBindListener bindListener;

    public final void setupAdapter() {
        if (channelList != null) {
			final FragmentActivity activity = getActivity();
            List<ChannelInfo> channels = channelList.list;
			GuideCached guide = cache;

        	// A new bind listener and EpgAdapter are made on each call, replacing those from any
        	// earlier call.
        	NoOpBindListener bind = new NoOpBindListener();
			EpgAdapter adapter = new EpgAdapter();
			// The adapter starts collapsed with an empty holder list, which setUserVisibleHint
			// checks before collapsing.
			adapter.expanded = false;
			adapter.activity = activity;
			EitvApplication app = EitvApplication.application;
			adapter.instance = app.instance;
			adapter.guide = guide;
			adapter.inflater = LayoutInflater.from(app);
			adapter.holders = new LinkedList<>();
			// Kept on the bind listener so setUserVisibleHint can reach the adapter through bindListener.
			bind.epgAdapter = adapter;
            // The EpgAdapter acts as the Presenter for every channel row.
            ChannelAdapter channelAdapter = new ChannelAdapter(adapter);
            // Channels are inserted at index 0 in list order, so the grid keeps that order; an
            // empty list leaves an empty grid.
            channelAdapter.addAll(0, channels);
			bindListener = bind;

			// The new adapter is bound immediately only if the grid view already exists, and the
			// selection is restored.
			setAdapter(channelAdapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(0, 1);
        gridPresenter.focusDimmer = false;
        gridPresenter.setNumColumns(1);
        // The grid presenter is set before setupAdapter runs, so the adapter is attached to a grid
        // that is already configured.
        setGridPresenter(gridPresenter);

        setupAdapter();
    }

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		// Only becoming visible has an effect; each null check makes the call do nothing before
		// setupAdapter has built an adapter.
		if (isVisibleToUser) {
			if (bindListener != null) {
				EpgAdapter epg = bindListener.epgAdapter;
				if (epg != null) {
					LinkedList holders = epg.holders;
					if (holders != null && holders.size() > 0) {
						// toggleExpanded is called only while expanded, so this path can collapse
						// the adapter but never expand it.
						if (epg.expanded) {
							epg.toggleExpanded();
						}
					}
				}
			}
		}
    }

}
