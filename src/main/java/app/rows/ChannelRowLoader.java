/*
 * Fills one home row from channel requests. Each reply replaces channel and adds its medias to
 * channelAdapter. Binding the row's last media card requests the following page, with this same
 * object as the callback, so that reply arrives here too. Because channel always holds the latest
 * page, its pagination and last media drive the next request. A row that stays empty is passed to
 * the fragment for removal.
 */
package app.rows;

import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import app.media.adapters.ChannelRow;
import app.ui.MainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One home row per channel: the Retrofit callback of its requestChannel and the bind listener of
 * its cards. A live channel is put first in the row; binding the last loaded media asks for the
 * next page; a row left empty is handed to listener.onRowRemoved.
 */
public final class ChannelRowLoader implements GridItemPresenter.OnBindListener, Callback {
    public MainFragment listener;
    public ChannelRow channelAdapter;
    public ListRow row;
    public Channel channel;

    @Override
    public void onBind(Object item) {
        // The next request asks for both the media page and the quiz page one past their current
        // values, e.g. current 2 asks for 3; once pagination.last is set, no further request is
        // made.
        if (channel != null && item instanceof GeneralMediaInfo && !channel.pagination.last
                && ((GeneralMediaInfo) item).id.equals(channel.medias.getLast().id))
            HttpRequester.requestChannel(this, channel.channelInfo.id, channel.pagination.current + 1,
                    channel.quiz_pagination.current + 1, false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Channel) {
            channel = (Channel) response.body();
            // Setting channelAdapter.channel records that the live item was added, so later pages
            // do not add it again.
            if (channel.channelInfo.live_linear && channelAdapter.channel == null) {
                channelAdapter.channel = channel.channelInfo;
                channelAdapter.add(channel.channelInfo);
            }
            channelAdapter.addAll(channelAdapter.size(), channel.medias);
        }
        // Checked on every reply, including one whose body is not a Channel, so an empty first
        // reply removes the row.
        if (channelAdapter.size() == 0)
            listener.onRowRemoved(row);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failed request leaves the row as it is, and nothing is retried.
        t.printStackTrace();
    }
}
