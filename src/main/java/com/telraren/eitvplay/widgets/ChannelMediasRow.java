/*
 * Shows a channel's media as one Leanback row, led by the channel itself when it is live linear,
 * and appends further pages as the row is scrolled. The presenter reports each bound item to
 * onBind. Binding the adapter's final media item while the channel's pagination is not last
 * requests the next media page and the next quiz page together. onResponse replaces the stored
 * channel with the reply and appends its media.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import app.media.adapters.ChannelRow;
import images.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelMediasRow implements GridItemPresenter.OnBindListener, Callback {

    private Channel channel;
    private ChannelRow adapter;
    private ListRow listRow;
    private Instance instance;

    public ChannelMediasRow(Context context, Channel channel, Instance instance) {
        this.channel = channel;
        this.instance = instance;
        GridItemPresenter presenter = new GridItemPresenter(context, this, false, instance);
        adapter = new ChannelRow(presenter);
        ImageLoader.prepareMediaList(this.channel.medias);
        if (this.channel.channelInfo.live_linear) {
            adapter.channel = this.channel.channelInfo;
            // The live channel info is added before the media, so it is the row's first item; the
            // same info is also kept on adapter.channel.
            adapter.add(this.channel.channelInfo);
        }
        adapter.addAll(adapter.size(), this.channel.medias);
        listRow = new ListRow(adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        if (item instanceof GeneralMediaInfo) {
            GeneralMediaInfo media = (GeneralMediaInfo) item;
            // The adapter's last item, since the newest page may have filtered to no media.
            GeneralMediaInfo lastItem = (GeneralMediaInfo) adapter.get(adapter.size() - 1);
            if (media.id.equals(lastItem.id) && !channel.pagination.last) {
                // Both page numbers advance together: with pagination.current 1 and
                // quiz_pagination.current 1, the request asks for media page 2 and quiz page 2.
                HttpRequester.requestChannel(this, channel.channelInfo.id,
                        channel.pagination.current + 1,
                        channel.quiz_pagination.current + 1, false);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object object = response.body();
        if (object instanceof Channel) {
            // The response replaces the channel, so pagination comes from the newest page.
            channel = (Channel) object;
            ImageLoader.prepareMediaList(channel.medias);
            // Only a live linear reply updates adapter.channel; the leading item the constructor
            // added stays in place.
            if (channel.channelInfo.live_linear) {
                adapter.channel = channel.channelInfo;
            }
            if (channel.medias.size() > 0) {
                adapter.addAll(adapter.size(), channel.medias);
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

}
