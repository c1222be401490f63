/*
 * Builds a headed Leanback row of channels and extends it page by page. The constructor copies the
 * given channels into the adapter. onBind compares each bound channel with the last entry of
 * channelInfoList and, unless the last page was reached, asks for page + 1 with this object as
 * callback. onResponse appends the reply's non-null channels and takes page and last from its
 * pagination.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelListRow implements GridItemPresenter.OnBindListener, Callback {

    private static final long CHANNEL_HEADER_ITEM_ID = 0;
    private List<ChannelInfo> channelInfoList;
    private ArrayObjectAdapter adapter;
    private ListRow listRow;
    private int page;
    private boolean last;
    private Instance instance;

    public ChannelListRow(Context context,
                          String headerName, List<ChannelInfo> channelInfoList,
                          int page, boolean last, Instance instance) {
        this.channelInfoList = channelInfoList;
        this.page = page;
        this.last = last;
        this.instance = instance;
        HeaderItem header = new HeaderItem(CHANNEL_HEADER_ITEM_ID, headerName);
        GridItemPresenter presenter = new GridItemPresenter(context, this, instance);
        adapter = new ArrayObjectAdapter(presenter);
        for (ChannelInfo channel : this.channelInfoList) {
            adapter.add(channel);
        }
        listRow = new ListRow(header, adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        try {
            if (item instanceof ChannelInfo) {
                ChannelInfo channel = (ChannelInfo) item;
                // channelInfoList holds only the most recent page, because onResponse replaces it.
                // An empty list makes get throw; the catch below absorbs that, and no further page
                // is requested.
                ChannelInfo lastItem = channelInfoList.get(channelInfoList.size() - 1);
                if (channel.id.equals(lastItem.id) && !last) {
                    // With page 1 and last false, binding the final channel asks for page 2.
                    HttpRequester.requestChannelList(this, page + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof ChannelInfoList) {
            ChannelInfoList channelList = (ChannelInfoList) response.body();
            channelInfoList = channelList.list;
            for (ChannelInfo channel : channelInfoList) {
                if (channel != null) {
                    adapter.add(channel);
                }
            }
            page = channelList.pagination.current;
            last = channelList.pagination.last;
        }
    }

    /**
     * A failure leaves page and last unchanged, so the next bind of the final channel asks for the
     * same page again.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
    }

}
