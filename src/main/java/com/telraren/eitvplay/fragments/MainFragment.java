/*
 * Builds the main browse screen as rows from server responses, starting in onActivityCreated and
 * continuing in onResponse. Without a current instance it first requests instance info, then loads
 * either the component page at componentUrl or the home. onResponse dispatches on the body type.
 * Page items become component or local channel rows; html pages and emptied pages move on through
 * availablePages and end at the home. The home adds media and channel rows, followed by a channel
 * list row and a categories row. Carousels request items up to PREFETCH_MAX at build time and the
 * rest one per change of selected row.
 */
package com.telraren.eitvplay.fragments;

import android.view.View;
import android.os.Bundle;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.PageInfo;
import com.telraren.eitvcloudapi.model.PageItems;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.MainListener;
import com.telraren.eitvplay.listeners.RowsAdapterListener;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import images.ImageLoader;
import com.telraren.eitvplay.widgets.CategoryListRow;
import com.telraren.eitvplay.widgets.ChannelListRow;
import com.telraren.eitvplay.widgets.ComponentListRow;
import app.browse.CustomRowPresenter;
import com.telraren.eitvplay.widgets.HomeChannelRow;
import com.telraren.eitvplay.widgets.HomeMediasRow;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends EitvBrowseFragment implements Callback, RowsAdapterListener {

    private ArrayObjectAdapter rowsAdapter;
    private MainListener listener;

    /**
     * Ordered page references. The entry after the first one containing the current page id or URL
     * loads next, and the home follows the last.
     */
    private LinkedList<String> availablePages;

    private Instance instance;
    /**
     * Current page; onRowRemoved matches it against availablePages and replaces it when moving on.
     */
    private String componentUrl;
    private boolean hasComponent;

    private LinkedList<ChannelInfo> channelInfoList;
    private Home home;

    private LinkedList<PageItems> pageItems;
    private int pageItemCount = 0;

    /**
     * Carousels built past this count wait for a change of selected row before requesting their
     * items.
     */
    public static final int PREFETCH_MAX = 5;
    /**
     * Number of carousels whose requestItems has run. Prefetched carousels are also queued in
     * carouselList, so this is also the index of the next one to request. With 8 carousels, 5 are
     * requested while building and indices 5 to 7 wait.
     */
    public int countRequested = 0;
    public LinkedList<ComponentListRow> carouselList = new LinkedList<>();
    /**
     * Last row that held the selection, so moving within a row requests nothing more.
     */
    public Row currentRow = null;

    public MainFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a pause the rows stay as built: only the background is reapplied and the flag
        // cleared, with no new requests.
        if (paused) {
            paused = false;
            setupBackground();
            return;
        }

        initializeAdapter();

        // Null until instance info has loaded; onResponse then stores it and issues the same page
        // or home request.
        instance = EitvApplication.getInstance().getCurrentInstance();

        Log.d("MainFragment", "onActivityCreated | hasComponent: " + hasComponent);

        if (instance != null) {
            if (hasComponent) {
                HttpRequester.requestPage(this, componentUrl, 0);
            } else {
                HttpRequester.requestHome(this, 1);
            }
        } else {
            HttpRequester.requestInstanceInfo(this);
        }

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Each move to a different row requests at most one waiting carousel, in build
                // order.
                if(currentRow != row)
                {
                    if(countRequested < carouselList.size())
                    {
                        carouselList.get(countRequested).requestItems();
                        countRequested++;
                    }
                    currentRow = row;
                }
            }
        });
    }

    /**
     * Every row goes into this one adapter. Each ComponentListRow also receives it, together with
     * this fragment as its RowsAdapterListener.
     */
    private void initializeAdapter() {
        CustomRowPresenter listRowPresenter = new CustomRowPresenter();
        listRowPresenter.setShadowEnabled(false);

        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        setAdapter(rowsAdapter);
    }

    public void setHasComponent(boolean hasComponent) {
        this.hasComponent = hasComponent;
    }

    public void setComponentUrl(String componentUrl) {
        this.componentUrl = componentUrl;
    }

    public void setAvailablePages(LinkedList<String> availablePages) {
        this.availablePages = availablePages;
    }

    public void setMainListener(MainListener listener) {
        this.listener = listener;
    }

    /**
     * Rows come in this order: the media row, then one row per home channel. The channel list and
     * categories rows arrive later from their responses and append after these.
     */
    private void buildHomeUi() {
        if (home != null) {
            if (home.medias != null && !home.medias.isEmpty()) {
                buildHomeMediaRow();
            }

            if (home.channels != null && !home.channels.isEmpty()) {
                buildHomeChannelsRows();
            }

            HttpRequester.requestChannelList(this, 1);
            MainActivity.setProgressVisible(false);
        }
    }

    /**
     * Takes the first media out of home.medias, so rows built from that list afterwards lack it;
     * removeFirst needs the list to be non-empty.
     */
    private void buildBannerRow() {
        GeneralMediaInfo info = home.medias.removeFirst();
        if (info != null) {
            // A banner-sized card; its clicks reach the fragment's item-click listener like every row's.
            GridItemPresenter bannerPresenter = new GridItemPresenter(getActivity(), item -> { }, instance, false, true, 1);
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(bannerPresenter);
            rowAdapter.add(info);
            ListRow row = new ListRow(rowAdapter);
            rowsAdapter.add(row);
        }
    }

    private void buildHomeMediaRow() {
        HomeMediasRow homeMediasRow = new HomeMediasRow(getActivity(), home, instance);
        rowsAdapter.add(homeMediasRow.getRow());
    }

    private void buildHomeChannelsRows() {
        if (!home.channels.isEmpty()) {
            for (ChannelInfo info : home.channels) {
                HomeChannelRow row = new HomeChannelRow(getActivity(), info, instance, this);
                rowsAdapter.add(row.getRow());
            }
        }
    }

    /**
     * An empty list adds no row. The header defaults to the string resource and uses the
     * instance's channel title when present; current and last pass the list's pagination to the
     * row.
     */
    private void buildChannelsListRow(ChannelInfoList list, int current, boolean last) {
        if (list.list.isEmpty()) {
            return;
        }

        String channelHeader = getString(R.string.home_channels_header);
        if(instance != null)
        {
            if (instance.instanceInfo.channelInfo != null){
                channelHeader = instance.instanceInfo.channelInfo.title;
            }
        }

        ChannelListRow channelListRow = new ChannelListRow(getActivity(), channelHeader, list.list, current, last, instance);
        rowsAdapter.add(channelListRow.getRow());
    }

    /**
     * Builds a row from channels the application already holds rather than from a request; a null
     * or empty list adds no row.
     */
    private void buildLocalListRow(PageItems pageItems, List<ChannelInfo> channels){
        Log.d("MainFragment", "buildLocalListRow");
        if (channels != null && !channels.isEmpty()) {
            String header = "";
            if (pageItems.pageItemValues.carousel_display_text)
                header = pageItems.pageItemText;

            ChannelListRow channelListRow = new ChannelListRow(getActivity(), header, channels, 0, true, instance);
            rowsAdapter.add(channelListRow.getRow());
        }
    }

    /**
     * Expects instance to be set; the string resource header yields to the instance's category
     * title when present.
     */
    private void buildCategoriesRow(CategoryInfoList list){
        if (!list.list.isEmpty()) {
            String categoryHeader = getString(R.string.home_categories_header);
            if (instance.instanceInfo.categoryInfo != null) {
                categoryHeader = instance.instanceInfo.categoryInfo.title;
            }

            CategoryListRow categoryListRow = new CategoryListRow(getActivity(), categoryHeader, list, instance);
            rowsAdapter.add(categoryListRow.getRow());
        }
    }

    /**
     * Carousels take carouselNumItems and drop their header unless carousel_display_text is set.
     * Sliders pass their slider items and count as a banner when sliderType is image. Any other
     * type builds no row and is counted off through onRowRemoved(null).
     */
    private void buildComponentsRow(PageItems items) {
        String header = items.pageItemText;
        int numItems = 0;
        boolean slider = false, banner = false;
        LinkedList<SliderItems> sliderItems = null;

        switch (items.pageItemType) {
            case "carousel": {
                if (!items.pageItemValues.carousel_display_text) {
                    header = "";
                }
                // These carousels are never shown. onRowRemoved(null) still counts them down in
                // pageItemCount, so a page whose items are all dropped falls through to the next
                // page.
                if ("user_group".equals(items.pageItemValues.carouselCollectionType) ||
                        "indika_tv".equals(items.pageItemValues.carouselType)) {
                    onRowRemoved(null);
                    MainActivity.setProgressVisible(false);
                    return;
                }
                numItems = items.pageItemValues.carouselNumItems;
            }
            break;

            case "slider": {
                slider = true;
                sliderItems = items.pageItemValues.sliderItems;
                banner = items.pageItemValues.sliderType.equals("image");
            }
            break;

            default: {
                onRowRemoved(null);
                MainActivity.setProgressVisible(false);
                return;
            }

        }

        // The row gets rowsAdapter and this fragment as listener; this method adds nothing to
        // rowsAdapter itself.
        ComponentListRow row = new ComponentListRow(getActivity(), header, items.id, numItems, items.pageItemValues.carouselPoster,
                slider, banner, sliderItems, instance, rowsAdapter, this);

        if ("carousel".equals(items.pageItemType))
        {
            // Only carousels are prefetched or queued; slider rows are neither.
            if(countRequested < PREFETCH_MAX)
            {
                row.requestItems();
                countRequested++;
            }

            carouselList.add(row);
        }
    }

    //CALLBACKS
    @Override
    public void onResponse(Call call, Response response) {
        // Each body type has its own block. The page block returns early, and the other blocks'
        // checks cannot match a body of another type.
        if (response.body() instanceof Instance) {
            instance = (Instance) response.body();
            EitvApplication.getInstance().setCurrentInstance(instance);

            if (hasComponent) {
                HttpRequester.requestPage(this, componentUrl, 0);
            } else {
                HttpRequester.requestHome(this, 1);
            }
        }

        if (response.body() instanceof PageInfo) {
            PageInfo pageInfo = (PageInfo) response.body();
            if (!pageInfo.media.pageType.equals("html")) {
                final LinkedList<PageItems> items = pageInfo.media.pageItems;
                // onRowRemoved decrements this once for each dropped or removed item, so it reaches 0
                // only when no item of the page produced a row.
                pageItemCount = pageInfo.media.pageItems.size();

                // The indicator and loading background show while rows start loading; the timer
                // below hides them after 3000 ms whatever the rows do.
                MainActivity.setProgressVisible(true);
                MainActivity.loadingBackground.setVisibility(View.VISIBLE);

                for (PageItems pageItem : items) {
                    if("hdhomerun".equals(pageItem.pageItemValues.carouselCustomCollectionType))
                    {
                        LinkedList<ChannelInfo> channels = EitvApplication.getInstance().getHomeRunChannelList();
                        // These items use the application's channel list instead of a page
                        // request.
                        buildLocalListRow(pageItem, channels);
                    }
                    else
                        buildComponentsRow(pageItem);
                }

                // The TimerTask runs on the Timer's own thread, hence runOnUiThread; if the
                // fragment has no activity by then, nothing runs.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> { MainActivity.setProgressVisible(false); MainActivity.loadingBackground.setVisibility(View.GONE); });
                        }//Espero con Loading 3 secs
                    }
                }, 3000);

                return;
            } else if (availablePages != null && !availablePages.isEmpty()) {
                // Example with availablePages [a, b, c]: a page whose id is found in b loads c.
                // One found only in c, or in none, leaves nextPage null and falls back to the
                // home.
                String nextPage = null;
                for (int i = 0; i < availablePages.size(); i++)
                    if (availablePages.get(i).contains(pageInfo.media.id)) {
                        if(availablePages.size() - 1 > i) {
                            nextPage = availablePages.get(i + 1);
                        }
                        break;
                    }

                if (nextPage != null) {
                    HttpRequester.requestPage(this, nextPage, 0);
                    return;
                }

                // Clearing hasComponent makes a later instance response request the home instead
                // of the page.
                hasComponent = false;
                HttpRequester.requestHome(this, 0);
                return;
            }
        }

        if (response.body() instanceof Home) {
            home = (Home) response.body();

            if (home.medias != null && !home.medias.isEmpty())
                ImageLoader.prepareMediaList(home.medias);

            // A home with neither media nor channels calls listener.showEmptyHome, so
            // setMainListener must have run.
            if ((home.medias != null && !home.medias.isEmpty()) || (home.channels != null && !home.channels.isEmpty()))
                buildHomeUi();
            else
                listener.showEmptyHome();
        }

        if(response.body() instanceof CategoryInfoList){
            CategoryInfoList list = (CategoryInfoList) response.body();
            EitvApplication.getInstance().setCategoryInfoList(list);
            buildCategoriesRow(list);
        }

        if (response.body() instanceof ChannelInfoList) {
            // Rebuilt on every channel list response; holds only live_linear channels.
            channelInfoList = new LinkedList<>();
            ChannelInfoList channelList = (ChannelInfoList) response.body();
            for (ChannelInfo info : channelList.list){
                if (info.live_linear)
                    channelInfoList.add(info);
            }

            buildChannelsListRow(channelList, channelList.pagination.current, channelList.pagination.last);

            // Categories are cached in the application after the first fetch and reused by later
            // channel lists. Otherwise the CategoryInfoList response caches them and adds the row.
            if (EitvApplication.getInstance().getCategoryInfoList() != null){
                buildCategoriesRow(EitvApplication.getInstance().getCategoryInfoList());
            } else {
                HttpRequester.requestCategoryList(this, false);
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
    }

    //ROWS ADAPTER LISTENER
    @Override
    public void onRowRemoved(ListRow row) {
        if (rowsAdapter != null) {
            if (row != null)
                rowsAdapter.remove(row);

            pageItemCount--;
            // Example: a page of 3 items with 2 dropped leaves the count at 1. When onRowRemoved
            // receives the third row, the count is 0 and the adapter empty, so the next page
            // loads.
            if (rowsAdapter.size() == 0 && pageItemCount == 0) {
                if (availablePages != null && !availablePages.isEmpty()) {
                    String nextPage = null;
                    for (int i = 0; i < availablePages.size(); i++)
                        if (availablePages.get(i).contains(componentUrl)) {
                            if(availablePages.size() - 1 > i) {
                                nextPage = availablePages.get(i + 1);
                            }
                            break;
                        }

                    if (nextPage != null) {
                        // componentUrl advances too, so a later empty page is matched from the new
                        // position.
                        componentUrl = nextPage;
                        HttpRequester.requestPage(this, nextPage, 0);
                        return;
                    }

                    hasComponent = false;
                    // Also reached when componentUrl is the last entry or matches none.
                    HttpRequester.requestHome(this, 0);
                } else if (listener != null)
                    listener.showEmptyHome();
            }
        }
    }
}
