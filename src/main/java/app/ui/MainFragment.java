/*
 * Builds the leanback home screen as a list of rows, filled from asynchronous replies that all
 * arrive in onResponse. onActivityCreated fetches the instance first when the application has
 * none, then requests either the page in currentPageId (when hasComponent is set) or the home
 * data. A page reply turns each page item into a row, with one MediaRowLoader per carousel or
 * slider. A home reply adds media and channel rows and chains the channel list request, which in
 * turn adds the category row from the cached list or requests it. pendingRequests and pageQueue
 * work with onRowRemoved to move to the next queued page, or back to home, once no rows and no
 * pending items remain.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;

import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.PageInfo;
import com.telraren.eitvcloudapi.model.PageItems;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.ActivityTimerTask;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.MainListener;
import com.telraren.eitvplay.listeners.RowsAdapterListener;
import com.telraren.eitvplay.widgets.ChannelListRow;
import com.telraren.vntplay.R;

import app.browse.CustomRowPresenter;
import app.browse.MediaRowLoader;
import images.ImageLoader;
import app.media.adapters.ChannelRow;
import app.rows.ChannelRowLoader;
import app.tv.list.ContentGridPresenter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment
        extends MainBrowseFragment
        implements Callback, RowsAdapterListener {
    /**
     * Adapter behind the fragment's rows, created once in onActivityCreated; every reply handler
     * appends to it, so row order follows the order in which replies are handled.
     */
    public ArrayObjectAdapter rowsAdapter;
    public MainListener listener;
    public Instance instance;

    /**
     * Page requested while hasComponent is true; onRowRemoved replaces it with the next queued
     * page id, matched by substring in pageQueue.
     */
    public String currentPageId;
    public boolean hasComponent;

    /**
     * Page items not yet settled. It is set to the item count of a page reply and decremented by
     * each onRowRemoved call, including the null calls for skipped items; rows that are added do
     * not decrement it.
     */
    public int pendingRequests = 0;
    /**
     * Number of carousel loaders whose first page has been requested. It indexes carouselRows and
     * is only ever incremented.
     */
    public int carouselRequestCount = 0;
    /**
     * Every carousel's MediaRowLoader in page order, whether or not its first page has been
     * requested yet.
     */
    public final LinkedList carouselRows = new LinkedList();

    public Home home;
    /**
     * Live linear channels from the latest channel list reply, rebuilt from scratch on each such
     * reply.
     */
    public LinkedList liveChannels;
    /**
     * Ordered page ids. After a page that cannot be shown, the entry following the one containing
     * that page's id is loaded next.
     */
    public LinkedList pageQueue;

    /**
     * Last row seen by the selection listener, compared by reference so moving between items of
     * one row does not trigger another carousel request.
     */
    public Row selectedRow = null;

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        // When wasStopped is set, the existing adapter and loaded rows are kept; only the
        // background color is reapplied and no request is sent.
        if (wasStopped) {
            wasStopped = false;
            applyBackgroundColor();
        } else {
            CustomRowPresenter presenter = new CustomRowPresenter();
            presenter.useFocusDimmer = false;
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
            setAdapter(rowsAdapter = adapter);
            instance = EitvApplication.application.instance;

            Log.d("MainFragment", "onActivityCreated | hasComponent: " + hasComponent);

            // Without an instance, the instance info is fetched first; onResponse then sends the
            // same page or home request this branch would have sent.
            if (instance != null) {
                if (hasComponent)
                    HttpRequester.requestPage(this, currentPageId, 0);
                else HttpRequester.requestHome(this, 1);
            } else HttpRequester.requestInstanceInfo(this);

            // Each change of the selected row requests the next carousel kept back in
            // carouselRows.
            setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
                if (selectedRow != row) {
                    // With eight carousels, indices 0 to 4 were requested while the page was
                    // built, so the count is 5. The next three row changes request indices 5, 6
                    // and 7; after that the count equals the list size and nothing more is
                    // requested.
                    if (carouselRequestCount < carouselRows.size()) {
                        MediaRowLoader loader = (MediaRowLoader) carouselRows.get(carouselRequestCount);
                        HttpRequester.requestPageMedias(loader, loader.pageUrl, 1);
                        carouselRequestCount++;
                    }
                    selectedRow = row;
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures are only printed; progress and pendingRequests are left as they are.
        t.printStackTrace();
    }

    /**
     * Single callback for the instance, page, home, category list and channel list requests. The
     * body's type decides which block runs, and several blocks send the next request in the chain
     * back to this same callback.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Instance) {
            instance = (Instance) response.body();
            // Also stored on the application, where the page builder reads it for each grid
            // presenter.
            EitvApplication.application.setInstance(instance);
            if (hasComponent)
                HttpRequester.requestPage(this, currentPageId, 0);
            else HttpRequester.requestHome(this, 1);
        }

        if (response.body() instanceof PageInfo) {
            PageInfo pageInfo = (PageInfo) response.body();

            if (pageInfo.media.pageType.equals("html")) {
                // HTML pages are not shown here; move on to the next queued page or fall back to home
                if (pageQueue != null && !pageQueue.isEmpty()) {
                    String nextPageId = null;

                    // With pageQueue [a, b, c] and an html page whose id is b, index 1 matches and
                    // c is requested. If only the last entry matches, or none does, nextPageId
                    // stays null and home is loaded instead. Matching uses contains, so an entry
                    // holding the id as a substring also matches.
                    for (int i = 0; i < pageQueue.size(); i++) {
                        if (((String) pageQueue.get(i)).contains(pageInfo.media.id)
                                && pageQueue.size() - 1 > i) {
                            nextPageId = (String) pageQueue.get(i + 1);
                            break;
                        }
                    }

                    if (nextPageId != null)
                        HttpRequester.requestPage(this, nextPageId, 0);
                    else {
                        // Clearing hasComponent makes any later instance reply request home rather
                        // than a page.
                        hasComponent = false;
                        HttpRequester.requestHome(this, 0);
                    }
                }
            } else {
                LinkedList pageItems = pageInfo.media.pageItems;
                // Set before any item is handled, so each skipped item's onRowRemoved(null) counts
                // down from the full item count.
                pendingRequests = pageItems.size();

                MainActivity.setProgressVisible(true);
                if (MainActivity.loadingBackground != null) {
                    MainActivity.loadingBackground.setVisibility(View.VISIBLE);
                }

                Iterator it = pageItems.iterator();
                while (it.hasNext()) {
                    PageItems pageItem = (PageItems) it.next();
                    // Items whose custom collection type is hdhomerun become a channel row built
                    // from the application's pendingGuideItems, instead of a media row loaded from
                    // the server.
                    boolean isLocalList = "hdhomerun".equals(pageItem.pageItemValues.carouselCustomCollectionType);
                    if (isLocalList) {
                        List channels = EitvApplication.application.pendingGuideItems;
                        Log.d("MainFragment", "buildLocalListRow");
                        // An empty or absent guide list adds no row but still counts the item down
                        // through onRowRemoved(null).
                        if (channels != null && !channels.isEmpty()) {
                            String headerText = "";
                            if (pageItem.pageItemValues.carousel_display_text)
                                headerText = pageItem.pageItemText;
                            FragmentActivity activity = getActivity();
                            // Passed page 0 and a last flag of true, where the channel list reply
                            // passes its own pagination values.
                            ChannelListRow channelListRow = new ChannelListRow(activity, headerText, channels, 0, true, instance);
                            rowsAdapter.add(channelListRow.getRow());
                        } else onRowRemoved(null);
                    } else {
                        String headerText = pageItem.pageItemText;
                        String itemType = pageItem.pageItemType;
                        boolean isSlider;
                        LinkedList<SliderItems> sliderItems;
                        boolean isImageSlider;
                        int numCols;
                        switch (itemType) {
                            case "carousel":
                                if (pageItem.pageItemValues.carousel_display_text)
                                    headerText = pageItem.pageItemText;
                                else headerText = "";
                                String collectionType = pageItem.pageItemValues.carouselCollectionType;
                                // Carousels of user_group collections or of the indika_tv type are
                                // skipped: counted down like a removed row, with progress hidden
                                // and no loader created.
                                if ("user_group".equals(collectionType)
                                        || "indika_tv".equals(pageItem.pageItemValues.carouselType)) {
                                    onRowRemoved(null);
                                    MainActivity.setProgressVisible(false);
                                    continue;
                                }
                                isSlider = false;
                                sliderItems = null;
                                isImageSlider = false;
                                numCols = pageItem.pageItemValues.carouselNumItems;
                                break;
                            case "slider":
                                sliderItems = pageItem.pageItemValues.sliderItems;
                                // sliderType is compared without a null check, so every slider
                                // item needs one.
                                isImageSlider = pageItem.pageItemValues.sliderType.equals("image");
                                headerText = "";
                                isSlider = true;
                                numCols = 0;
                                break;
                            // Any item type other than carousel or slider is skipped and counted
                            // down the same way.
                            default:
                                onRowRemoved(null);
                                MainActivity.setProgressVisible(false);
                                continue;
                        }

                        FragmentActivity activity = getActivity();
                        String pageId = pageItem.id;
                        boolean isPortrait = pageItem.pageItemValues.carouselPoster;

                        ArrayObjectAdapter adapter = rowsAdapter;

                        // Each item gets its own loader, presenter and grid adapter. The loader
                        // holds the row, the adapter it fills and this fragment as its
                        // rowListener.
                        MediaRowLoader rowLoader = new MediaRowLoader();

                        ContentGridPresenter gridPresenter = new ContentGridPresenter();
                        rowLoader.page = 1;
                        rowLoader.lastPage = false;

                        gridPresenter.context = activity;
                        gridPresenter.bindListener = rowLoader;
                        gridPresenter.posterMode = isPortrait;
                        gridPresenter.compactMode = isSlider;
                        EitvApplication app = EitvApplication.application;
                        gridPresenter.instance = app.instance;
                        gridPresenter.cardWidth = 224;
                        gridPresenter.cardHeight = 126;
                        gridPresenter.compactWidth = 640;
                        gridPresenter.wideWidth = 1120;
                        gridPresenter.widerWidth = 1152;
                        gridPresenter.inflater = LayoutInflater.from(app);
                        // Column count is clamped to 4 through 8: 2 gives 4, 10 gives 8 and 6
                        // stays 6. Sliders pass 0 and so get 4.
                        if (numCols < 4) gridPresenter.columnCount = 4;
                        else if (numCols > 8) gridPresenter.columnCount = 8;
                        else gridPresenter.columnCount = numCols;
                        rowLoader.pageUrl = pageId;
                        rowLoader.sliderItems = sliderItems;
                        rowLoader.sliderAdapter = adapter;
                        rowLoader.rowListener = this;
                        rowLoader.filterUrls = isImageSlider;

                        // A slider with exactly one item switches the presenter to its large
                        // layout; a null or longer list keeps the default.
                        if (sliderItems != null && sliderItems.size() == 1) {
                            gridPresenter.largeLayout = true;
                        }

                        ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(gridPresenter);
                        rowLoader.mediaAdapter = gridAdapter;

                        // Image sliders are not added to rowsAdapter here. The row is only handed
                        // to rowLoader before loadItems.
                        if (isSlider && isImageSlider) {
                            ListRow row = new ListRow(rowLoader.mediaAdapter);
                            rowLoader.row = row;
                            rowLoader.loadItems();
                        } else {
                            ListRow row = new ListRow(rowLoader.mediaAdapter);
                            rowLoader.row = row;
                            adapter.add(row);

                            // Carousels with carousel_display_text off, and all sliders, have an
                            // empty header, so their rows get no HeaderItem.
                            if (!headerText.isEmpty())
                                row.setHeaderItem(new HeaderItem(0, headerText));
                        }

                        if ("carousel".equals(pageItem.pageItemType)) {
                            // Only while fewer than five carousels have been requested does a
                            // carousel fetch page 1 at once. Every carousel is still appended to
                            // carouselRows, so the selection listener can request the rest in
                            // order.
                            if (carouselRequestCount < 5) {
                                HttpRequester.requestPageMedias(rowLoader, pageId, 1);
                                carouselRequestCount++;
                            }
                            carouselRows.add(rowLoader);
                        }
                    }
                }

                // A new Timer runs ActivityTimerTask with this fragment and 1 after three seconds,
                // on the timer's own thread rather than the main thread.
                new Timer().schedule(new ActivityTimerTask(this, 1), 3000L);
            }
        }

        if (response.body() instanceof Home) {
            home = (Home) response.body();
            if (home.medias != null && !home.medias.isEmpty()) {
                ImageLoader.preload(home.medias);
            }

            // With neither medias nor channels, the empty-home view is shown and no channel list
            // request follows.
            if ((home.medias == null || home.medias.isEmpty())
                    && (home.channels == null || home.channels.isEmpty())) {
                listener.showEmptyHome();
            } else if (home != null) {
                // Home medias form one row without a header, added before any channel row.
                if (home.medias != null && !home.medias.isEmpty()) {
                    FragmentActivity activity = getActivity();

                    ContentGridPresenter gridPresenter = new ContentGridPresenter(activity, null);
                    ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(gridPresenter);
                    ImageLoader.preload(home.medias);
                    gridAdapter.addAll(0, home.medias);

                    ListRow row = new ListRow(gridAdapter);
                    rowsAdapter.add(row);
                }

                // Each home channel gets its own row with the channel name as header. The row is
                // added at once while its content is requested through its own ChannelRowLoader.
                if (home.channels != null && !home.channels.isEmpty()) {
                    if (!home.channels.isEmpty()) {
                        Iterator it = home.channels.iterator();
                        while (it.hasNext()) {
                            FragmentActivity activity = getActivity();
                            ChannelInfo channel = (ChannelInfo) it.next();

                            ChannelRowLoader rowLoader = new ChannelRowLoader();
                            rowLoader.listener = this;

                            ContentGridPresenter gridPresenter = new ContentGridPresenter(activity, rowLoader);
                            ChannelRow gridAdapter = new ChannelRow(gridPresenter);
                            rowLoader.channelAdapter = gridAdapter;

                            HeaderItem titleHeader = new HeaderItem(0, channel.name);
                            ListRow row = new ListRow(titleHeader, gridAdapter);
                            rowLoader.row = row;
                            HttpRequester.requestChannel(rowLoader, channel.id, 1, 1, false);

                            rowsAdapter.add(row);
                        }
                    }
                }
                // Chains to the channel list. Its reply adds the channel list row and then the
                // category row, so these rows follow the media and per-channel rows added here.
                HttpRequester.requestChannelList(this, 1);
                MainActivity.setProgressVisible(false);
            }
        }

        if (response.body() instanceof CategoryInfoList) {
            // Cached on the application, so later channel list replies add the category row
            // without another request.
            EitvApplication.application.categoryInfoList = (CategoryInfoList) response.body();
            addCategoryRows(EitvApplication.application.categoryInfoList);
        }

        if (response.body() instanceof ChannelInfoList) {
            // Replaced on each channel list reply and holds only channels flagged live_linear; the
            // row below still shows the whole list.
            liveChannels = new LinkedList();
            ChannelInfoList channelInfoList = (ChannelInfoList) response.body();

            Iterator it = channelInfoList.list.iterator();
            while (it.hasNext()) {
                ChannelInfo channelInfo = (ChannelInfo) it.next();
                if (channelInfo.live_linear) {
                    liveChannels.add(channelInfo);
                }
            }

            Pagination pagination = channelInfoList.pagination;
            int page = pagination.current;
            boolean isLast = pagination.last;
            if (!channelInfoList.list.isEmpty()) {
                // The instance's channel type title, when present, overrides the default string;
                // without an instance the default stays.
                String headerText = getString(R.string.home_channels_header);
                if (instance != null) {
                    TypeInfo channelTypeInfo = instance.instanceInfo.channelInfo;
                    if (channelTypeInfo != null) {
                        headerText = channelTypeInfo.title;
                    }
                }

                FragmentActivity activity = getActivity();
                List channelList = channelInfoList.list;

                ChannelListRow channelListRow = new ChannelListRow(activity, headerText, channelList, page, isLast, instance);
                rowsAdapter.add(channelListRow.getRow());
            }

            CategoryInfoList categoryInfoList = EitvApplication.application.categoryInfoList;
            if (categoryInfoList != null) {
                addCategoryRows(EitvApplication.application.categoryInfoList);
            } else HttpRequester.requestCategoryList(this, false);
        }
    }

    /**
     * Adds one row listing every category, under the instance's category title or the default
     * string when that title is absent. It reads instance.instanceInfo directly, so instance must
     * be set; an empty list adds nothing.
     */
    public void addCategoryRows(CategoryInfoList categoryInfoList) {
        if (!categoryInfoList.list.isEmpty()) {
            String headerText = getString(R.string.home_categories_header);
            TypeInfo typeInfo = instance.instanceInfo.categoryInfo;
            if (typeInfo != null) {
                headerText = typeInfo.title;
            }

            FragmentActivity activity = getActivity();

            HeaderItem headerItem = new HeaderItem(0, headerText);
            ContentGridPresenter gridPresenter = new ContentGridPresenter(activity, null);
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(gridPresenter);

            listRowAdapter.addAll(0, categoryInfoList.list);
            ListRow listRow = new ListRow(headerItem, listRowAdapter);
            rowsAdapter.add(listRow);
        }
    }

    @Override
    public void onRowRemoved(ListRow row) {
        if (rowsAdapter != null) {
            if (row != null) {
                rowsAdapter.remove(row);
            }

            pendingRequests--;
            if (rowsAdapter.size() == 0
                    && pendingRequests == 0) {
                if (pageQueue != null && !pageQueue.isEmpty()) {
                    String nextPageId = null;

                    // Unlike the html case, the match uses currentPageId and then updates it, so
                    // successive empty pages walk down the queue one entry at a time.
                    for (int i = 0; i < pageQueue.size(); i++)
                        if (((String) pageQueue.get(i)).contains(currentPageId) && pageQueue.size() - 1 > i) {
                            nextPageId = (String) pageQueue.get(i + 1);
                            break;
                        }

                    if (nextPageId != null) {
                        currentPageId = nextPageId;
                        HttpRequester.requestPage(this, nextPageId, 0);
                    } else {
                        hasComponent = false;
                        HttpRequester.requestHome(this, 0);
                    }
                } else {
                    if (listener != null)
                        listener.showEmptyHome();
                }
            }
        }
    }
}
