/*
 * Browse screen for one channel. onActivityCreated puts a banner row first, built from
 * page_media_item or else channel_info, and requests the channel; onResponse adds a media row when
 * the channel has medias, then one row per subchannel that its own request fills later through a
 * SubChannelBinding. rowIndex tracks the fixed positions of the banner and media rows so they stay
 * ahead of the subchannel rows.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import app.browse.CustomRowPresenter;
import app.media.adapters.ChannelRow;
import app.tv.list.BannerPresenter;
import app.tv.list.ContentGridPresenter;

import bindings.SubChannelBinding;
import com.telraren.eitvplay.widgets.ChannelMediasRow;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.SubChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;

import images.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelFragment extends MainBrowseFragment implements Callback {

    public ChannelRow rowsAdapter;
    public Instance instance;
    public Channel channel;
    /**
     * Next insertion index for the banner and media rows: after the banner it is 1, so the media
     * row lands at index 1 and rowIndex becomes 2.
     */
    public int rowIndex;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CustomRowPresenter presenter = new CustomRowPresenter();
        presenter.useFocusDimmer = false;
        rowsAdapter = new ChannelRow(presenter);
        setAdapter(rowsAdapter);
        rowIndex = 0;

        Bundle arguments = getArguments();
        if (arguments != null) {
            final ChannelInfo channelInfo = (ChannelInfo) arguments.get("channel_info");
            PageMediaItem item = (PageMediaItem) arguments.get("page_media_item");

            // May be null; it is handed as-is to the banner presenters and the media row.
            instance = (Instance) arguments.get("instance_info");

            if (item != null) {
                HttpRequester.requestChannel(this, item.id, 1, 1, false);

                BannerPresenter bannerPresenter = new BannerPresenter(getActivity(), instance);

                ArrayObjectAdapter adapter = new ArrayObjectAdapter(bannerPresenter);

                adapter.add(item);

                ListRow row = new ListRow(adapter);
                // The banner row goes in at index 0 before the channel data arrives.
                rowsAdapter.add(rowIndex++, row);

            } else if (channelInfo != null) {
                HttpRequester.requestChannel(this, channelInfo.id, 1, 1, false);

                BannerPresenter bannerPresenter = new BannerPresenter(getActivity(), instance);

                ArrayObjectAdapter adapter = new ArrayObjectAdapter(bannerPresenter);

                adapter.add(channelInfo);

                ListRow row = new ListRow(adapter);
                rowsAdapter.add(rowIndex++, row);
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable result) {
        // Failures are only logged; the banner row stays and no other rows are added.
        result.printStackTrace();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Object body = response.body();

        if (body instanceof Channel) {
            Channel channel = (Channel) body;
            this.channel = channel;

            // live_linear lets a channel without medias through, but then only the preload runs,
            // so such a channel gets no media row.
            if ((channel.medias != null && channel.medias.size() > 0) || channel.channelInfo.live_linear) {
                ImageLoader.preload(channel.medias);

                if (channel.medias != null && channel.medias.size() > 0) {
                    FragmentActivity activity = getActivity();
                    ImageLoader.preload(channel.medias);
                    ChannelMediasRow mediasRow = new ChannelMediasRow(activity, channel, instance);
                    ListRow row = mediasRow.getRow();
                    this.rowsAdapter.add(rowIndex++, row);
                }
            }

            // Subchannel rows are appended at the end, after any media row; channel.subchannels
            // must be non-null here.
            for (SubChannelInfo subchannel : channel.subchannels) {
                FragmentActivity activity = getActivity();
                // The parent channel's id, paired with each subchannel's id in the request.
                final String id = channel.channelInfo.id;
                // The binding gets the rows adapter, its own item adapter and its row, so the
                // reply to requestSubChannels can reach them.
                ArrayObjectAdapter rowsAdapter = this.rowsAdapter;
                SubChannelBinding binding = new SubChannelBinding();
                binding.id = id;
                ContentGridPresenter presenter = new ContentGridPresenter(activity, binding);
                binding.rowsAdapter = rowsAdapter;
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
                binding.adapter = adapter;

                String name = subchannel.name;

                HeaderItem headerItem = new HeaderItem(name);

                binding.row = new ListRow(headerItem, adapter);
                // The row is added before its items are requested, so it holds its place in the
                // order whatever the reply timing.
                rowsAdapter.add(binding.row);
                HttpRequester.requestSubChannels(binding, id, subchannel.id, 1);
            }
        }
    }
}
