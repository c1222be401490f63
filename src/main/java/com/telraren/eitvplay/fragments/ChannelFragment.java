/*
 * Builds a channel page as stacked leanback rows: a banner for the channel, then a row of its
 * media, then one row per subchannel. onActivityCreated creates the row adapter, adds the banner
 * from the arguments and requests the channel. The response adds the media row and starts a
 * separate request for each subchannel. rowIndex keeps the banner and media rows in order at the
 * top, while subchannel rows are appended after them.
 */
package com.telraren.eitvplay.fragments;

import androidx.leanback.widget.HeaderItem;
import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.SubChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import images.ImageLoader;
import com.telraren.eitvplay.widgets.ChannelMediasRow;
import app.browse.CustomRowPresenter;

import app.media.adapters.ChannelRow;
import app.tv.list.BannerPresenter;
import bindings.SubChannelBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelFragment extends EitvBrowseFragment implements Callback {

    private Channel channel;
    private Instance instance;
    /**
     * Holds every row of the page in display order.
     */
    private ChannelRow rowsAdapter;
    /**
     * Next insert position for the top rows: the banner goes at 0 and the media row at 1.
     */
    private int rowIndex;

    public ChannelFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run before buildBannerRow, which adds to rowsAdapter.
        initializeAdapter();
        if (getArguments() != null) {
            ChannelInfo channelInfo = (ChannelInfo) getArguments().get("channel_info");
            PageMediaItem mediaItem = (PageMediaItem) getArguments().get("page_media_item");
            instance = (Instance) getArguments().get("instance_info");
            // A page media item wins over channel info. With neither, nothing is requested or
            // shown.
            if (mediaItem != null) {
                HttpRequester.requestChannel(this, mediaItem.id, 1, 1, false);
                // The banner is added before the reply, so it is visible while the channel loads.
                buildBannerRow(mediaItem);
            } else if (channelInfo != null) {
                HttpRequester.requestChannel(this, channelInfo.id, 1, 1, false);
                buildBannerRow(channelInfo);
            }
        }
    }

    //============================================
    //  Initialize Adapters and Presenters
    //============================================

    private void initializeAdapter() {
        ListRowPresenter rowPresenter = new CustomRowPresenter();
        rowPresenter.setShadowEnabled(false);
        rowsAdapter = new ChannelRow(rowPresenter);
        setAdapter(rowsAdapter);
        rowIndex = 0;
    }

    //============================================
    //  Load Row Elements
    //============================================

    private void buildBannerRow(ChannelInfo info) {
        // Both overloads build the same single-item row; only the item type given to
        // BannerPresenter differs.
        BannerPresenter presenter = new BannerPresenter(getActivity(), instance);
        ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenter);
        objectAdapter.add(info);
        ListRow row = new ListRow(objectAdapter);
        rowsAdapter.add(rowIndex++, row);
    }

    private void buildBannerRow(PageMediaItem mediaItem) {
        BannerPresenter presenter = new BannerPresenter(getActivity(), instance);
        ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenter);
        objectAdapter.add(mediaItem);
        ListRow row = new ListRow(objectAdapter);
        rowsAdapter.add(rowIndex++, row);
    }

    private void buildChannelMediasRow() {
        // live_linear passes this check even with no media. The row itself is added only when
        // medias has entries, so such a channel gets no media row here.
        if ((channel.medias != null && channel.medias.size() > 0) || channel.channelInfo.live_linear) {
            ImageLoader.prepareMediaList(channel.medias);
            if (channel.medias != null && channel.medias.size() > 0) {
                ChannelMediasRow channelMediasRow = new ChannelMediasRow(getActivity(), channel, instance);
                rowsAdapter.add(rowIndex++, channelMediasRow.getRow());
            }
        }
    }

    private void buildSubChannelsRows() {
        for (SubChannelInfo channelInfo : channel.subchannels) {
            // Each subchannel row loads its own pages through a SubChannelBinding, which also takes
            // the row out of rowsAdapter when it stays empty.
            SubChannelBinding binding = new SubChannelBinding();
            // binding.id is the parent channel id. The subchannel's own id goes to the request as
            // a separate argument.
            binding.id = channel.channelInfo.id;
            binding.rowsAdapter = rowsAdapter;
            binding.adapter = new ArrayObjectAdapter(new GridItemPresenter(getActivity(), binding, instance));
            binding.row = new ListRow(new HeaderItem(channelInfo.name), binding.adapter);
            // Added without an index, so subchannel rows come after the banner and media rows, in
            // list order.
            rowsAdapter.add(binding.row);
            HttpRequester.requestSubChannels(binding, binding.id, channelInfo.id, 1);
        }
    }

    //============================================
    //  Override Callback methods
    //============================================

    @Override
    public void onResponse(Call call, Response response) {
        // CHANNEL
        if (response.body() instanceof Channel) {
            channel = (Channel) response.body();

            buildChannelMediasRow();
            buildSubChannelsRows();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures are only printed; rows already shown stay in place.
        t.printStackTrace();
    }
}
