/*
 * Backs one home row with a channel's contents fetched through HttpRequester, acting as both the
 * presenter's bind listener and the Retrofit callback. The constructor requests page 1 of both
 * medias and quiz. Each reply replaces channel with the newest page and appends its medias to the
 * adapter. Binding the last media of that page requests the next page, so loading follows
 * scrolling. channel stays null until the first reply arrives.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.listeners.RowsAdapterListener;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One home row per channel, titled with the channel's name. A live channel comes first, then its
 * medias page by page: binding the last loaded media asks for the next page. A row left empty is
 * handed to the listener for removal.
 */
public class HomeChannelRow implements GridItemPresenter.OnBindListener, Callback {

    private final ArrayObjectAdapter adapter;
    private final ListRow listRow;
    private final RowsAdapterListener listener;
    /**
     * Holds only the latest page's reply, whose last media is also the adapter's last item.
     */
    private Channel channel;

    public HomeChannelRow(Context context, ChannelInfo info, Instance instance, RowsAdapterListener listener) {
        this.listener = listener;
        adapter = new ArrayObjectAdapter(new GridItemPresenter(context, this, instance));
        listRow = new ListRow(new HeaderItem(0, info.name), adapter);
        HttpRequester.requestChannel(this, info.id, 1, 1, false);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        // Example: page 1 holds 20 medias with pagination.current set to 1. Binding the 20th
        // requests medias page 2 and quiz page current+1, unless pagination.last is set.
        if (channel != null && item instanceof GeneralMediaInfo && !channel.pagination.last
                && ((GeneralMediaInfo) item).id.equals(channel.medias.getLast().id)) {
            HttpRequester.requestChannel(this, channel.channelInfo.id, channel.pagination.current + 1,
                    channel.quiz_pagination.current + 1, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Channel) {
            // Checked before channel is overwritten, so the live entry is added only once.
            boolean firstPage = channel == null;
            channel = (Channel) response.body();
            if (firstPage && channel.channelInfo.live_linear) {
                adapter.add(channel.channelInfo);
            }
            // Appends after whatever the adapter already holds, which keeps earlier pages.
            adapter.addAll(adapter.size(), channel.medias);
        }
        // Also reached when the reply has no Channel body, so a first response with no items
        // removes the row.
        if (adapter.size() == 0) {
            listener.onRowRemoved(listRow);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures are only logged; the row stays and no retry is made.
        t.printStackTrace();
    }
}
