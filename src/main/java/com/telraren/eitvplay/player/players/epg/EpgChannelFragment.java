/*
 * Shows the guide's channel list as a single-column vertical grid and rebuilds its EPGListRow
 * adapter whenever a new channel list arrives. The presenter is set once in onCreate, and the row
 * is built from whatever list, cached guide and instance are set at that moment. Hiding the
 * fragment collapses the row's expanded items.
 */
package com.telraren.eitvplay.player.players.epg;

import android.os.Bundle;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.VerticalGridView;

import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.fragments.EitvVerticalBrowseFragment;
import com.telraren.eitvplay.widgets.EPGListRow;

import app.browse.VerticalGridItemPresenter;
import channels.ChannelAdapter;

public class EpgChannelFragment extends EitvVerticalBrowseFragment {

    private EPGListRow epgListRow;

    private ChannelAdapter gridAdapter;

    private ChannelInfoList guideChannelList;
    private GuideCached guideCached;
    private Instance instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before the adapter, and the row is built here in case the
        // channel list was supplied before the fragment was created.
        initializeAdapter();
        buildEpgListRow();
    }

    public void setGuideChannelList(ChannelInfoList guideChannelList) {
        // The row is rebuilt only for a different object reference, so passing the same list again
        // keeps the current adapter. A null list leaves the old row in place.
        if (guideChannelList != this.guideChannelList) {
            this.guideChannelList = guideChannelList;
            if (guideChannelList != null) {
                buildEpgListRow();
            }
        }
    }

    public void setGuideCached(GuideCached guideCached) {
        // Read only when the row is built, so set this and the instance before the channel list
        // for them to reach EPGListRow.
        this.guideCached = guideCached;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    private void initializeAdapter() {
        VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(
                FocusHighlight.ZOOM_FACTOR_NONE, VerticalGridView.FOCUS_SCROLL_ITEM);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);
    }

    private void buildEpgListRow() {
        if (guideChannelList != null) {
            // A new row and adapter replace the old ones each time; the previous row's state is
            // not carried over.
            epgListRow = new EPGListRow(getActivity(), guideChannelList.list, guideCached, instance);
            gridAdapter = epgListRow.getAdapter();
            setAdapter(gridAdapter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (epgListRow != null) {
                epgListRow.collapseItems();
            }
        }
    }

}
