/*
 * Shows a playlist's media as a five-item Leanback row under the current instance's playlist
 * title, and loads further media pages through the playlist request. Nothing more loads until
 * setPlaylist supplies the playlist, because onBind needs its id and pagination. Each reply's
 * media is appended both to the adapter and to the stored playlist, and loadingListener is told
 * when a load starts and ends.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralMediaRow implements GridItemPresenter.OnBindListener, Callback {

    private List<GeneralMediaInfo> media;
    private ArrayObjectAdapter adapter;
    private ListRow listRow;
    private int page;
    private boolean last;
    private Instance instance;
    private Playlist playlist;
    private LoadingListener loadingListener;

    public GeneralMediaRow(Context context, LinkedList<GeneralMediaInfo> mediaInfos, int page, boolean last, LoadingListener loadingListener) {
        instance = EitvApplication.getInstance().getCurrentInstance();
        this.loadingListener = loadingListener;
        HeaderItem header = new HeaderItem(0, instance.instanceInfo.playlistInfo.playlist_title_items);
        GridItemPresenter presenter = new GridItemPresenter(context, this, instance);
        presenter.setNumItems(5);
        adapter = new ArrayObjectAdapter(presenter);
        // Only the constructor sets media. onBind compares each bound item with the last entry of
        // this list, not with the adapter's final item.
        media = mediaInfos;
        this.page = page;
        this.last = last;
        listRow = new ListRow(header, adapter);
        if (mediaInfos != null && mediaInfos.size() > 0) {
            if (mediaInfos.size() > 0) {
                adapter.addAll(adapter.size(), mediaInfos);
            } else {
                adapter.remove(listRow);
            }
        }
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        try {
            if (item instanceof GeneralMediaInfo) {
                GeneralMediaInfo media = (GeneralMediaInfo) item;
                GeneralMediaInfo lastItem = this.media.get(this.media.size() - 1);
                // Another page is requested only if both the row's own last flag and the
                // playlist's media_pagination allow it. last is set only by the constructor, while
                // onResponse updates media_pagination.
                if (media.id.equals(lastItem.id) && !last && this.playlist != null && !playlist.media_pagination.last) {
                    // The page number advances before the request is sent, and a failed request
                    // takes it back, so the next bind asks for the same page again.
                    page++;
                    if (loadingListener != null) {
                        loadingListener.onLoadingChanged(true);
                    }
                    // With page 1, the increment asks for media page 2; the argument 1 is the same
                    // on every request.
                    HttpRequester.requestPlaylist(this, playlist.playlistInfo.id, 1, page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object instanceof Playlist) {
                Playlist playlist = (Playlist) object;
                if (playlist.media.size() > 0) {
                    // Blocked media on the new page are marked before it reaches the adapter. The
                    // merged playlist is marked again after its pagination is updated.
                    playlist.markBlockedMedias();
                    adapter.addAll(adapter.size(), playlist.media);
                    this.playlist.media.addAll(playlist.media);
                    this.playlist.media_pagination = playlist.media_pagination;
                    this.playlist.markBlockedMedias();
                }
            }
        } else {
            // An unsuccessful status undoes the increment from onBind, as onFailure does. A
            // successful reply keeps the new page number even when it holds no media.
            page--;
        }
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(false);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        page--;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(false);
        }
        t.printStackTrace();
    }

}
