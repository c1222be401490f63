package playlists;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MediaDetailsActivity;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages the media row of a playlist on the details screen: binding the last loaded media asks for
 * the playlist's next media page, whose media are appended to the row.
 */
public final class PlaylistRowPager implements GridItemPresenter.OnBindListener, Callback {
    public MediaDetailsActivity activity;
    public ArrayObjectAdapter adapter;
    public LinkedList<GeneralMediaInfo> items;
    public int currentPage;
    public boolean isLastPage;
    public Playlist playlist;

    @Override
    public void onBind(Object item) {
        if (item instanceof GeneralMediaInfo && !isLastPage && items != null && !items.isEmpty()
                && ((GeneralMediaInfo) item).id.equals(items.getLast().id))
            HttpRequester.requestPlaylist(this, playlist.playlistInfo.id, 1, currentPage + 1);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Playlist) {
            Playlist page = (Playlist) response.body();
            items = page.media;
            currentPage = page.media_pagination.current;
            isLastPage = page.media_pagination.last;
            adapter.addAll(adapter.size(), page.media);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
    }
}
