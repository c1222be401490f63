package app.browse;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import callbacks.RequestCallback;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import java.util.Iterator;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.MainFragment;

/**
 * Fills one browse row from slider items or from paged media requests. When nothing usable
 * remains, the row is handed to rowListener.onRowRemoved.
 */
public final class MediaRowLoader
    implements GridItemPresenter.OnBindListener, Callback
{
    public ListRow row;
    public LinkedList sliderItems;
    public ArrayObjectAdapter sliderAdapter;
    public ArrayObjectAdapter mediaAdapter;
    public MainFragment rowListener;
    public int page;
    public String pageUrl;
    public boolean lastPage;
    public boolean filterUrls;

    public final void loadItems()
    {
        LinkedList slides = sliderItems;
        if(slides != null && !slides.isEmpty())
        {
            if(filterUrls)
            {
                // Matching is by substring, so a URL containing "videos" anywhere counts as valid.
                LinkedList validPaths = new LinkedList();
                validPaths.add("videos");
                validPaths.add("embeds");
                validPaths.add("archives");
                validPaths.add("audios");
                validPaths.add("channels");
                validPaths.add("pages");
                validPaths.add("playlists");
                validPaths.add("signin");
                validPaths.add("login");
                // Items whose URL contains none of the known paths are flagged invalid
                nextItem:
                for(SliderItems item : (LinkedList<SliderItems>)slides)
                {
                    for(String path : (LinkedList<String>)validPaths)
                    {
                        if(item.url.contains(path))
                        {
                            continue nextItem;
                        }
                    }
                    // Items are only flagged, never removed, so slides keeps its size.
                    item.validUrl = false;
                }
                if(slides.size() > 0)
                {
                    sliderAdapter.add(row);
                    mediaAdapter.addAll(mediaAdapter.size(), slides);
                    return;
                }
                if(rowListener != null)
                {
                    rowListener.onRowRemoved(row);
                    return;
                }
            } else
            {
                for(SliderItems item : (LinkedList<SliderItems>)slides)
                {
                    // Quiz items are skipped. Every other item sends its own media request,
                    // answered through RequestCallback with code 15.
                    if(!item.memberType.equals("quiz"))
                    {
                        String collection = HttpRequester.requestCollection(item.memberType);
                        HttpRequester.requestMedia(new RequestCallback(this, 15), collection, item.memberId, 0, false, false);
                    }
                }
            }
        }
    }

    @Override
    public final void onBind(Object item)
    {
        try
        {
            if(item instanceof PageMediaItem)
            {
                GeneralMediaInfo media = (PageMediaItem)item;
                ArrayObjectAdapter adapter = mediaAdapter;
                // Compares against the last item now in the adapter. The lookup and cast sit
                // inside the try, so a failure here is only logged.
                int i = adapter.size() - 1;
                GeneralMediaInfo lastItem = (PageMediaItem)adapter.get(i);
                if(lastItem != null && media.id.equals(lastItem.id) && !lastPage)
                {
                    MainActivity.setProgressVisible(true);
                    HttpRequester.requestPageMedias(this, pageUrl, page + 1);
                    return;
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable)
    {
        MainActivity.setProgressVisible(false);
        // A failed page is asked for again when the row's last card is bound again; a row that
        // never got an item goes as one whose reply was empty.
        if(mediaAdapter.size() == 0 && rowListener != null)
        {
            rowListener.onRowRemoved(row);
        }
    }

    @Override
    public final void onResponse(Call call, Response response)
    {
        PageMedia pageMedia = (PageMedia)response.body();
        if(pageMedia != null && pageMedia.medias != null)
        {
            if(pageMedia.medias.size() > 0)
            {
                // An item is dropped if its type, live_stream_media_type or media_type is listed
                // here, if it is realtime, or if it is a playlist with zero media.
                LinkedList excludedTypes = new LinkedList();
                excludedTypes.add("archive");
                excludedTypes.add("quiz");
                excludedTypes.add("vimeo");
                Iterator<PageMediaItem> iterator = pageMedia.medias.iterator();
                while(iterator.hasNext())
                {
                    PageMediaItem item = iterator.next();
                    if(excludedTypes.contains(item.type) || excludedTypes.contains(item.live_stream_media_type) || excludedTypes.contains(item.media_type))
                    {
                        iterator.remove();
                    } else
                    if(item.realtime)
                    {
                        iterator.remove();
                    } else
                    if(item.type.equals("playlist") && item.num_media == 0)
                    {
                        iterator.remove();
                    }
                }
                // Only surviving items are added. A non-empty page that filters down to nothing
                // removes the row only while it shows no item, and only once.
                if(pageMedia.medias.size() > 0)
                {
                    mediaAdapter.addAll(mediaAdapter.size(), pageMedia.medias);
                } else
                if(rowListener != null && mediaAdapter.size() == 0)
                {
                    rowListener.onRowRemoved(row);
                    MainActivity.setProgressVisible(false);
                    return;
                }
            }
            // Page and last flag are taken from every non-null response that keeps the row, even
            // one filtered to nothing, so the next onBind continues from here.
            Pagination pagination = pageMedia.pagination;
            page = pagination.current;
            lastPage = pagination.last;
        } else
        {
            // A null body or null medias falls back to loading the slider items.
            LinkedList slides = sliderItems;
            if(slides != null && !slides.isEmpty())
            {
                loadItems();
            }
        }
        // Runs after every other response, so an adapter that is still empty removes the row.
        if(mediaAdapter.size() == 0 && rowListener != null)
        {
            rowListener.onRowRemoved(row);
        }
        MainActivity.setProgressVisible(false);
    }

    public MediaRowLoader()
    {
    }
}
