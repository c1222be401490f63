/*
 * Builds one Leanback row for a page component and adds it to the shared rows adapter passed in.
 * The row is either a custom banner filled straight from its slider items, or a list of page
 * media. A list row starts empty; requestItems fetches the first page with this object as
 * callback, and later pages follow when the presenter binds the final item. A reply that leaves
 * the row empty asks rowsAdapterListener to remove it. A reply without media but with slider items
 * instead fetches each slider's media one by one.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.RowsAdapterListener;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import images.ImageLoader;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComponentListRow implements GridItemPresenter.OnBindListener, Callback {

    public static long COMPONENT_LIST_HEADER_ITEM_ID = 1111L;
    HeaderItem header;
    ArrayObjectAdapter rowsAdapter;
    RowsAdapterListener rowsAdapterListener;
    ArrayObjectAdapter adapter;
    String id;
    LinkedList<SliderItems> sliderItems;
    boolean customBanner;
    private ListRow listRow;
    private int page;
    private boolean last;
    private boolean retried;

    public ComponentListRow(Context context,
                            String component_list_title, String component_list_id, int numItems,
                            boolean isPoster, boolean component_banner, boolean custom_banner,
                            LinkedList<SliderItems> component_slider_items, Instance instance,
                            ArrayObjectAdapter rowsAdapter, RowsAdapterListener rowsAdapterListener) {

        // A banner gets an empty title, which keeps the header item off the row further down.
        this.header = new HeaderItem(COMPONENT_LIST_HEADER_ITEM_ID, component_banner ? "" : component_list_title);
        GridItemPresenter presenter = new GridItemPresenter(context, this, instance, isPoster, component_banner, numItems);
        this.id = component_list_id;
        this.sliderItems = component_slider_items;
        this.rowsAdapter = rowsAdapter;
        this.rowsAdapterListener = rowsAdapterListener;
        this.customBanner = custom_banner;
        // The presenter is told it shows a single banner only when there is exactly one slider
        // item.
        if (component_slider_items != null && component_slider_items.size() == 1) {
            presenter.setIsSingleBanner(true);
        }
        adapter = new ArrayObjectAdapter(presenter);
        page = 1;
        last = false;
        // A custom banner reaches rowsAdapter only through buildBannerRow, and only if items
        // remain. Any other row is added at once, while still empty.
        if (component_banner && custom_banner) {
            listRow = new ListRow(adapter);
            buildBannerRow();
        } else {
            listRow = new ListRow(adapter);
            this.rowsAdapter.add(listRow);
            if (!header.getName().isEmpty()) {
                listRow.setHeaderItem(header);
            }
        }
    }

    private void buildBannerRow() {
        if (sliderItems != null && !sliderItems.isEmpty()) {
            if (customBanner) {
                // The size is checked again after verifyUnsupportedMedias. If the list is empty by
                // then, the listener is told to remove a row that was never added to rowsAdapter.
                ImageLoader.verifyUnsupportedMedias(sliderItems);
                if (sliderItems.size() > 0) {
                    rowsAdapter.add(listRow);
                    adapter.addAll(adapter.size(), this.sliderItems);
                } else {
                    if (rowsAdapterListener != null) {
                        rowsAdapterListener.onRowRemoved(listRow);
                    }
                }
            } else {
                // Reached for non-custom banners from onResponse, when a reply carries no media.
                // Each non-quiz slider item is fetched on its own, so items land in the order
                // replies arrive, and a failed or empty reply adds nothing.
                for (SliderItems slider : sliderItems) {
                    if (!slider.memberType.equals("quiz")) {
                        String collection = HttpRequester.requestCollection(slider.memberType);
                        HttpRequester.requestMedia(new retrofit2.Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                GeneralMedia generalMedia = (GeneralMedia) response.body();
                                // An error status comes without a body, so there is nothing to add.
                                if (generalMedia == null) {
                                    return;
                                }
                                GeneralMediaInfo info = generalMedia.info;
                                adapter.add(info);
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {

                            }
                        }, collection, slider.memberId, 0, false, false);
                    }
                }
            }
        }
    }

    /**
     * The constructor sends no request, so a list row stays empty until this is called. It asks
     * for the page held in page, which is 1 at first.
     */
    public void requestItems() {
        HttpRequester.requestPageMedias(this, id, page);
    }

    public ListRow getRow() {
        return listRow;
    }

    @Override
    public void onBind(Object item) {
        try {
            if (item instanceof PageMediaItem) {
                PageMediaItem media = (PageMediaItem) item;
                PageMediaItem lastItem = (PageMediaItem) adapter.get(adapter.size() - 1);
                // Unless the last page was reached, binding the final item shows the progress
                // indicator and asks for page + 1; with page 2 that is page 3.
                if (lastItem != null && media.id.equals(lastItem.id) && !last) {
                    MainActivity.setProgressVisible(true);
                    HttpRequester.requestPageMedias(this, id, page + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        PageMedia pageMedia = (PageMedia) response.body();
        if (pageMedia != null && pageMedia.medias != null) {
            if (pageMedia.medias.size() > 0) {
                // Filtering may empty the page. In that case the row is removed instead of
                // appended to, once, and only while it holds no items from earlier pages.
                ImageLoader.prepareMediaList(pageMedia.medias);
                if (pageMedia.medias.size() > 0) {
                    adapter.addAll(adapter.size(), pageMedia.medias);
                } else if (adapter.size() == 0) {
                    if (rowsAdapterListener != null) {
                        rowsAdapterListener.onRowRemoved(listRow);
                    }
                    MainActivity.setProgressVisible(false);
                    return;
                }
            }
            // page and last come from the reply, so the next bind of the final item asks for the
            // page after this one.
            page = pageMedia.pagination.current;
            last = pageMedia.pagination.last;
        } else if (sliderItems != null && !sliderItems.isEmpty())
            buildBannerRow();

        // Checked after every reply that gets this far, so a row that is still empty is removed
        // through the listener.
        if (adapter.size() == 0) {
            if (rowsAdapterListener != null) {
                rowsAdapterListener.onRowRemoved(listRow);
            }
        }

        // A reply of any status clears the flag, so the next failure gets its own retry.
        retried = false;
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        MainActivity.setProgressVisible(false);
        // A failed request is sent once more for the same page; a second failure in a row ends it.
        if (!retried) {
            retried = true;
            // A Retrofit call can run only once, so the retry enqueues a clone; its reply comes
            // back to this object too.
            call.clone().enqueue(this);
        }
    }

}
