/*
 * Fills a Leanback rows adapter either with a single playlist row, through loadRows, or with
 * search result rows, through updateSearch. The untyped fields data, query and activity are cast
 * differently on each path. loadRows treats them as a media list, a Playlist and a
 * MediaDetailsActivity, while updateSearch treats them as a Search, a query String and an
 * Instance. rowIndex is the position where the next row is inserted. Each added row gets its own
 * ContentGridPresenter and a pager that holds the row's items and pagination.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import app.browse.CustomRowPresenter;
import browse.SearchRowPager;
import app.tv.list.ContentGridPresenter;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MediaDetailsActivity;
import com.telraren.vntplay.R;
import images.ImageLoader;
import playlists.PlaylistRowPager;

import java.io.Serializable;
import java.util.LinkedList;

public final class MediaRowsFragment extends MainBrowseFragment {
    public ArrayObjectAdapter rowsAdapter;
    public Serializable data;
    public Serializable query;
    public int rowIndex;
    public Object activity;
    /**
     * Mode 0 loads the playlist row as soon as the activity is created. Any other value only sets
     * up an empty adapter for updateSearch to fill.
     */
    public final int mode;

    public MediaRowsFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (mode) {
            case 0:
                CustomRowPresenter presenter = new CustomRowPresenter();
                presenter.useFocusDimmer = false;
                rowsAdapter = new ArrayObjectAdapter(presenter);
                setAdapter(rowsAdapter);
                rowIndex = 0;
                // In mode 0, data, query and activity must be set before onActivityCreated,
                // because loadRows reads them right here.
                loadRows();
                return;

            default:
                presenter = new CustomRowPresenter();
                presenter.useFocusDimmer = false;
                rowsAdapter = new ArrayObjectAdapter(presenter);
                setAdapter(rowsAdapter);
                rowIndex = 0;
        }
    }

    public void loadRows() {
        // A null or empty list adds nothing. Otherwise query must be a Playlist with a
        // media_pagination, or the casts and field reads below throw.
        if (data != null && ((LinkedList<?>)data).size() > 0) {
            FragmentActivity fragmentActivity = getActivity();
            LinkedList<GeneralMediaInfo> medias = (LinkedList)data;
            Pagination pagination = ((Playlist)query).media_pagination;
            int paginationCurrent = pagination.current;
            boolean paginationLast = pagination.last;

            MediaDetailsActivity mediaDetailsActivity = (MediaDetailsActivity)activity;
            String headerName = EitvApplication.application.instance.instanceInfo.playlistInfo.playlist_title_items;
            PlaylistRowPager playlistPager = new PlaylistRowPager();
            HeaderItem header = new HeaderItem(0, headerName);
            playlistPager.activity = mediaDetailsActivity;

            ContentGridPresenter mediaPresenter = new ContentGridPresenter(fragmentActivity, playlistPager);
            mediaPresenter.columnCount = 5;
            ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(
                    mediaPresenter);
            playlistPager.adapter = arrayObjectAdapter;

            playlistPager.items = medias;
            // The pager starts from the page and last-page flag reported by the playlist's media
            // pagination.
            playlistPager.currentPage = paginationCurrent;
            playlistPager.isLastPage = paginationLast;

            ListRow listRow = new ListRow(header, arrayObjectAdapter);
            if (medias != null && medias.size() > 0) {
                if (medias.size() > 0) {
                    // Inserting at the adapter's current size appends. The adapter is new, so the
                    // media start at position 0.
                    arrayObjectAdapter.addAll(arrayObjectAdapter.size(), medias);
                } else {
                    arrayObjectAdapter.remove(listRow);
                }
            }

            playlistPager.playlist = (Playlist)query;
            // Post-increment inserts at rowIndex and then advances it: with rowIndex 0 the row
            // lands at position 0 and rowIndex becomes 1.
            this.rowsAdapter.add(rowIndex++, listRow);
        }
    }

    /**
     * A null search clears every row and returns, leaving query and rowIndex unchanged. A non-null
     * search adds up to two rows, media first and channels second. Example: 3 media and 2 channels
     * give a media row at 0, a channel row at 1 and rowIndex 2; no channels give one row and
     * rowIndex 1.
     */
    public void updateSearch(Search newSearch, String newQuery) {
        this.data = newSearch;
        if (this.data != null) {
            // Rows of an earlier search are cleared, the same query too, since rowIndex restarts at 0.
            if (query != null) {
                rowsAdapter.clear();
            }

            this.query = newQuery;
            rowIndex = 0;

            // The cast runs before either row is built, so a non-null activity that is not an
            // Instance throws even when there are no channels.
            Instance instance = (Instance)activity;

            // Load Media Rows
            if (((Search)data).medias != null && ((Search)data).medias.size() > 0) {
                Context context = getActivity();
                LinkedList<GeneralMediaInfo> medias = ((Search)data).medias;
                Pagination paginationData = ((Search) data).pagination;
                int paginationCurrent = paginationData.current;
                boolean paginationLast = paginationData.last;
                String query = (String) this.query;

                SearchRowPager rowPager = new SearchRowPager();

                String headerName = context.getResources().getString(R.string.search_media);
                HeaderItem headerItem = new HeaderItem(0, headerName);

                ContentGridPresenter contentGridPresenter = new ContentGridPresenter(context, rowPager);
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(contentGridPresenter);
                rowPager.adapter = arrayObjectAdapter;
                rowPager.medias = medias;
                rowPager.query = query;
                rowPager.currentPage = paginationCurrent;
                // Both pager page counters start at the page the search returned. The channel row
                // below reads the same Search pagination.
                rowPager.lastLoadedPage = paginationCurrent;
                rowPager.isLastMediaPage = paginationLast;

                ListRow listRow = new ListRow(headerItem, arrayObjectAdapter);
                if (medias != null && medias.size() > 0) {
                    // Images are preloaded only for media; the channel row skips this step.
                    ImageLoader.preloadImages(medias);
                    if (medias.size() > 0) {
                        arrayObjectAdapter.addAll(arrayObjectAdapter.size(), medias);
                    } else {
                        arrayObjectAdapter.remove(listRow);
                    }
                }
                this.rowsAdapter.add(rowIndex++, listRow);
            }

            // Load Channel Rows
            if (((Search)data).channels != null && ((Search)data).channels.size() > 0) {
                FragmentActivity activity = getActivity();

                LinkedList<ChannelInfo> channels = ((Search)data).channels;
                Pagination paginationData = ((Search) data).pagination;
                int paginationCurrent = paginationData.current;
                boolean paginationLast = paginationData.last;
                String query = (String) this.query;

                SearchRowPager rowPager = new SearchRowPager();

                // The channel header comes from the instance's channel info, while the media
                // header comes from a string resource.
                String channelTitle = instance.instanceInfo.channelInfo.title;
                HeaderItem headerItem = new HeaderItem(0, channelTitle);

                ContentGridPresenter contentGridPresenter = new ContentGridPresenter(activity, rowPager);
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(contentGridPresenter);
                rowPager.adapter = arrayObjectAdapter;
                rowPager.channels = channels;
                rowPager.query = query;
                rowPager.currentPage = paginationCurrent;
                rowPager.lastLoadedPage = paginationCurrent;
                rowPager.isLastChannelPage = paginationLast;

                ListRow listRow = new ListRow(headerItem, arrayObjectAdapter);
                if (channels != null && channels.size() > 0) {
                    arrayObjectAdapter.addAll(arrayObjectAdapter.size(), channels);
                } else {
                    arrayObjectAdapter.remove(listRow);
                }
                this.rowsAdapter.add(rowIndex++, listRow);
            }

        }
        else {
            rowsAdapter.clear();
        }
    }
}
