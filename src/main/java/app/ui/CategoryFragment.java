/*
 * Browse grid of one category's media. onCreate sets up a four-column grid and requests the
 * category named in the arguments, preferring page_media_item over category_info; onResponse
 * builds a CategoryPager and an ArrayObjectAdapter from the returned medias and shows them, or
 * pops back home when the list is empty. The selection listener keeps categoryIndex current and
 * shows the title only near the top of the grid.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.browse.CategoryPager;
import app.browse.VerticalGridItemPresenter;
import app.tv.list.ContentGridPresenter;

import images.ImageLoader;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends ThemedBrowseFragment implements Callback {

    public ArrayObjectAdapter adapter;
    public MainActivity mainActivity;
    public Category category;
    public int categoryIndex;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VerticalGridItemPresenter gridPresenter = new VerticalGridItemPresenter(2, 0);
        gridPresenter.focusDimmer = false;
        gridPresenter.setNumColumns(4);
        setGridPresenter(gridPresenter);
        gridPresenter.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (adapter != null) {
                categoryIndex = adapter.indexOf(item);
                // With four columns, indices 0 to 3 are the first row, so the title shows there
                // and hides from index 4 on; an item not found gives -1 and also shows it.
                showTitle(categoryIndex <= 3);
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            Category.CategoryInfo categoryInfo = (Category.CategoryInfo) arguments.get("category_info");
            PageMediaItem item = (PageMediaItem) arguments.get("page_media_item");

            // Throws NullPointerException here if application is null.
            EitvApplication.application.getClass();
            // page_media_item wins; category_info is used only without it, and with neither no
            // request is made and progress is not shown.
            if (item != null) {
                HttpRequester.requestCategory(this, item.id, 1);
                MainActivity.setProgressVisible(true);
                return;
            }

            if (categoryInfo != null) {
                HttpRequester.requestCategory(this, categoryInfo.id, 1);
                MainActivity.setProgressVisible(true);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.setMenuFocusable(true);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable result) {
        result.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Object body = response.body();

        if (body instanceof Category) {
            category = (Category) body;
            // The same list is preloaded again below through pager.category, which refers to this
            // category.
            ImageLoader.preload(category.medias);

            // An empty list sends the user back home; mainActivity must be set for that.
            if (category.medias.size() > 0) {
                String categoryInfoTitle = (category.categoryInfo.name);
                setTitle(categoryInfoTitle);
                if (category != null) {

                    final FragmentActivity activity = getActivity();
                    CategoryPager pager = new CategoryPager();
                    pager.category = category;
                    ContentGridPresenter presenter = new ContentGridPresenter(activity, pager);
                    ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
                    pager.adapter = adapter;
                    ImageLoader.preload(pager.category.medias);
                    int position = 0;
                    // Medias are inserted from index 0, then this.adapter is assigned before
                    // setAdapter so selection callbacks can look items up in it.
                    adapter.addAll(position, pager.category.medias);
                    this.adapter = adapter;
                    setAdapter(adapter);
                }
            } else {
                mainActivity.popToHome();
            }
        }
        // Progress is hidden for any body, including one that is not a Category.
        MainActivity.setProgressVisible(false);
    }
}
