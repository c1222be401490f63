/*
 * Appends later result pages to one search row. Whichever of medias or channels is non-null sets
 * the row's kind, and only that kind is read from each reply. currentPage and lastLoadedPage guard
 * the requests: a request raises lastLoadedPage by one, a reply brings currentPage up to it, and a
 * failure rolls lastLoadedPage back so the same page can be requested again.
 */
package browse;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages one search result row (medias or channels): binding the last loaded item asks for the next
 * result page of the same query, whose items of this row's kind are appended.
 */
public final class SearchRowPager implements GridItemPresenter.OnBindListener, Callback {
    public ArrayObjectAdapter adapter;
    public LinkedList<GeneralMediaInfo> medias;
    public LinkedList<ChannelInfo> channels;
    public String query;
    public int currentPage;
    public int lastLoadedPage;
    public boolean isLastMediaPage;
    public boolean isLastChannelPage;

    @Override
    public void onBind(Object item) {
        // Compared by identity with the last item of the most recent page, which each reply
        // replaces, so only the newest page's last card triggers a request.
        boolean last = medias != null
                ? !isLastMediaPage && !medias.isEmpty() && item == medias.getLast()
                : channels != null && !isLastChannelPage && !channels.isEmpty() && item == channels.getLast();
        // lastLoadedPage keeps one request per page while its reply is pending.
        if (last && lastLoadedPage == currentPage) {
            lastLoadedPage = currentPage + 1;
            // The last argument is true for a channel row and false for a media row.
            HttpRequester.search(this, query, currentPage + 1, channels != null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Search) {
            Search search = (Search) response.body();
            // For example, with currentPage 1, the request raised lastLoadedPage to 2; this reply
            // sets currentPage to 2, so the next bind of a last card may ask for page 3.
            currentPage = lastLoadedPage;
            // A reply without items of this row's kind still advances currentPage, but it adds
            // nothing and keeps the old last item.
            if (medias != null && search.medias != null) {
                medias = search.medias;
                isLastMediaPage = search.pagination.last;
                adapter.addAll(adapter.size(), medias);
            } else if (channels != null && search.channels != null) {
                channels = search.channels;
                isLastChannelPage = search.pagination.last;
                adapter.addAll(adapter.size(), channels);
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        lastLoadedPage = currentPage;
    }
}
