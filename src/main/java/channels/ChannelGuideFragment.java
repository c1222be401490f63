package channels;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.k_2;
import androidx.leanback.widget.a_2;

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
    public ChannelInfoList channelList;

	public NoOpBindListener presenterSet;

    /**
     * Does nothing while channelList is null, so it can be called again once the list arrives.
     */
    public final void setupAdapter() {
        if (channelList != null) {
			final k_2 fm = L0();
            List<ChannelInfo> channels = channelList.list;
			GuideCached guide = cache;

        	NoOpBindListener bind = new NoOpBindListener();
			EpgAdapter adapter = new EpgAdapter();
			// The adapter starts collapsed at index 0 with an empty holder list, which c1 checks
			// before collapsing.
			adapter.expanded = false;
			adapter.currentIndex = 0;
			adapter.fragmentManager = fm;
			EitvApplication app = EitvApplication.instance;
			adapter.api = app.api;
			adapter.guide = guide;
			adapter.inflater = LayoutInflater.from(app);
			adapter.holders = new LinkedList<>();
			// Kept on the bind listener so c1 can reach the adapter through presenterSet.
			bind.listener = adapter;
            a_2 ca = new ChannelAdapter(adapter);
            ca.h(0, channels);
			presenterSet = bind;
            gridAdapter = ca;

			// The new adapter is bound immediately only if the grid view already exists; a
			// selectedPosition of -1 means nothing to restore.
			if (gridViewHolder != null) {
				gridPresenter.c(gridViewHolder, gridAdapter);
				if (selectedPosition != -1) {
					gridViewHolder.c.setSelectedPosition(selectedPosition);
				}
			}
        }
    }

    @Override
    public final void W0(Bundle savedInstanceState) {
        super.W0(savedInstanceState);
        VerticalGridItemPresenter gip = new VerticalGridItemPresenter(0, 1);
        gip.focusDimmer = false;
        gip.setNumColumns(1);
        setGridPresenter(gip);

        // Runs after setGridPresenter because setupAdapter binds through gridPresenter.
        setupAdapter();
    }

	@Override
	public final void c1(boolean isVisibleToUser) {
		// On becoming visible, an expanded guide with at least one holder is collapsed; since the
		// call toggles, it only runs while expanded.
		if (isVisibleToUser) {
			if (presenterSet != null) {
				EpgAdapter epg = presenterSet.listener;
				if (epg != null) {
					LinkedList holders = epg.holders;
					if (holders != null && holders.size() > 0) {
						if (epg.expanded) {
							epg.toggleExpanded();
						}
					}
				}
			}
		}
    }

}
