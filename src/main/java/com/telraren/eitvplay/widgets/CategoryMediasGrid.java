/*
 * Feeds a category's media into a Leanback adapter for a grid and loads further pages on demand.
 * The constructor fills the adapter with the category's first page. The presenter calls onBind for
 * each item it binds, and binding the adapter's final item while pagination is not last requests
 * the next page, with this object as callback. The shared MainActivity progress indicator is shown
 * when a request starts and hidden when its reply or failure arrives.
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import images.ImageLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryMediasGrid implements GridItemPresenter.OnBindListener, Callback {

    private Category category;
    private ArrayObjectAdapter adapter;
    private Instance instance;

    public CategoryMediasGrid(Context context, Category category) {
        this.category = category;
        instance = EitvApplication.getInstance().getCurrentInstance();
        GridItemPresenter presenter = new GridItemPresenter(context, this, instance);
        adapter = new ArrayObjectAdapter(presenter);
        // Each page passes through prepareMediaList before it reaches the adapter, here and again
        // in onResponse.
        ImageLoader.prepareMediaList(this.category.medias);
        adapter.addAll(0, this.category.medias);

    }

    public ArrayObjectAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onBind(Object item) {
        if (item instanceof GeneralMediaInfo) {
            GeneralMediaInfo media = (GeneralMediaInfo) item;
            // The adapter's last item, since the newest page may have filtered to no media.
            GeneralMediaInfo lastItem = (GeneralMediaInfo) adapter.get(adapter.size() - 1);
            // Only the final item, matched by id, triggers a load. For example, with
            // pagination.current at 2 and last false, binding it requests page 3.
            if (media.id.equals(lastItem.id) && !category.pagination.last) {
                MainActivity.setProgressVisible(true);
                HttpRequester.requestCategory(this, category.categoryInfo.id,
                        category.pagination.current + 1);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object object = response.body();
        if (object instanceof Category) {
            // The response replaces the category, so later onBind checks use the newest page's
            // pagination.
            category = (Category) object;
            ImageLoader.prepareMediaList(category.medias);
            adapter.addAll(adapter.size(), category.medias);
        }
        // Hidden for every reply, including an error's, whose body is no Category.
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failure leaves the category and its pagination as they were, so binding the final item
        // again asks for the same page.
        MainActivity.setProgressVisible(false);
        t.printStackTrace();
    }
}
