/*
 * Loads one sub-channel row page by page. Every reply appends its medias to adapter. Binding the
 * last media card asks for the next page, with this object as the callback. subChannel always
 * holds the most recent page, so both pagination and the last-media check follow it.
 */
package bindings;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One sub-channel row of the channel page: the Retrofit callback of its requestSubChannels and the
 * bind listener of its cards. Binding the last loaded media asks for the next page; a row left
 * empty is taken out of rowsAdapter.
 */
public final class SubChannelBinding implements GridItemPresenter.OnBindListener, Callback {
    public String id;
    public ArrayObjectAdapter rowsAdapter;
    public ArrayObjectAdapter adapter;
    public ListRow row;
    public SubChannel subChannel;

    @Override
    public void onBind(Object item) {
        if (subChannel != null && item instanceof GeneralMediaInfo && !subChannel.pagination.last
                && ((GeneralMediaInfo) item).id.equals(subChannel.medias.getLast().id))
            HttpRequester.requestSubChannels(this, id, subChannel.subChannelInfo.id, subChannel.pagination.current + 1);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof SubChannel) {
            subChannel = (SubChannel) response.body();
            adapter.addAll(adapter.size(), subChannel.medias);
        }
        // Checked even when the body is not a SubChannel, so a first reply that yields no medias
        // removes the row.
        if (adapter.size() == 0)
            rowsAdapter.remove(row);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures are only printed, and the row keeps its cards.
        t.printStackTrace();
    }
}
