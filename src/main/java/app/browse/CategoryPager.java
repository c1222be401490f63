/*
 * Loads further pages of one category into a leanback adapter as the user scrolls. Binding the
 * card of the category's last loaded media asks HttpRequester for the next page, with this object
 * as the Retrofit callback. onResponse replaces category with the returned page, preloads its
 * images and appends its medias to the adapter's end. Both category and adapter must be set before
 * the first card is bound.
 */
package app.browse;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.presenters.GridItemPresenter;

import androidx.leanback.widget.ArrayObjectAdapter;

import images.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CategoryPager
    implements GridItemPresenter.OnBindListener, Callback
{
    public Category category;
    public ArrayObjectAdapter adapter;

    @Override
    public final void onBind(Object item)
    {
        // Binding the last loaded item requests the next page
        if(item instanceof GeneralMediaInfo && ((GeneralMediaInfo)item).id.equals(category.medias.getLast().id) && !category.pagination.last)
        {
            MainActivity.setProgressVisible(true);
            HttpRequester.requestCategory(this, category.categoryInfo.id, category.pagination.current + 1);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable)
    {
        throwable.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    @Override
    public final void onResponse(Call call, Response response)
    {
        Object body = response.body();
        if(body instanceof Category)
        {
            // Replacing category moves pagination forward and makes medias.getLast() the newest
            // card. For example, once page 2 arrives, the next request asks for page 3.
            category = (Category)body;
            ImageLoader.preloadImages(category.medias);
            adapter.addAll(adapter.size(), category.medias);
        }
        // The spinner hides for every reply, including an error's, whose body is no Category.
        MainActivity.setProgressVisible(false);
    }

    public CategoryPager()
    {
    }
}
