/*
 * Wraps a list of channels and their cached guide into a Leanback row whose items are drawn by an
 * EpgAdapter. The constructor wires the presenter to the hosting activity, an inflater, an empty
 * holder list and the guide, then builds the channel adapter on it. onBind does nothing, so this
 * row never loads more channels.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;

import app.tv.list.EpgAdapter;
import channels.ChannelAdapter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.LinkedList;
import java.util.List;

public class EPGListRow implements GridItemPresenter.OnBindListener {

    EpgAdapter presenter;
    private ChannelAdapter adapter;
    private ListRow listRow;

    public EPGListRow(Context context, List<ChannelInfo> channelInfos, GuideCached guides, Instance instance) {
        presenter = new EpgAdapter();
        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        presenter.activity = (FragmentActivity) context;
        presenter.inflater = LayoutInflater.from(context);
        presenter.holders = new LinkedList<>();
        presenter.guide = guides;
        adapter = new ChannelAdapter(presenter);
        adapter.addAll(0, channelInfos);
        listRow = new ListRow(adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        return;
    }

    public void collapseItems() {
        // Collapsing toggles the presenter back while it is expanded.
        if (presenter != null && presenter.expanded)
            presenter.toggleExpanded();
    }

    public ChannelAdapter getAdapter() {
        return adapter;
    }

}
