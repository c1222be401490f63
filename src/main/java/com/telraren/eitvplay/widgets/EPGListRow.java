package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.player.players.epg.EPGFragmentObjectAdapter;
import com.telraren.eitvplay.presenters.EPGChannelPresenter;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.List;

/**
 * This row lists guide channels. All channels are supplied at construction and it does no paging.
 */
public class EPGListRow implements GridItemPresenter.OnBindListener {

    EPGChannelPresenter presenter;
    private EPGFragmentObjectAdapter adapter;
    private ListRow listRow;

    public EPGListRow(Context context, List<ChannelInfo> channelInfos, GuideCached Guides, Instance instance) {
        // The cached guide data is handed to the presenter that draws each channel.
        presenter = new EPGChannelPresenter(context, this, Guides);
        adapter = new EPGFragmentObjectAdapter(presenter);
        adapter.addAll(0, channelInfos);
        listRow = new ListRow(adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        // Binding never triggers loading for this row.
        return;
    }

    public void collapseItems() {
        // Collapsing is forwarded to the presenter's colapseItems.
        if (presenter != null)
            presenter.colapseItems();
    }

    public EPGFragmentObjectAdapter getAdapter() {
        return adapter;
    }

}
