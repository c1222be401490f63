/*
 * Shows one category's media as a four-column leanback grid. onCreate sets up the presenter and
 * requests the category named in the arguments, preferring a page media item over a category info.
 * The response sets the title and fills the grid, or asks the main listener for the empty home
 * view. The selection listener records the selected index so the title shows only on the first
 * row, and isFirstRow reports the same state.
 */
package com.telraren.eitvplay.fragments;

import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.MainListener;
import images.ImageLoader;
import com.telraren.eitvplay.widgets.CategoryMediasGrid;
import app.browse.VerticalGridItemPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends EitvVerticalBrowseFragment implements Callback {

    /**
     * Holds the last category from the server; it is null until onResponse stores one.
     */
    private Category category;
    private Instance instance;
    private int rowIndex = 0;
    /**
     * Created for each category response. Until it exists, the selection listener ignores
     * selections.
     */
    private ArrayObjectAdapter gridAdapter;
    private MainListener listener;
    /**
     * Index of the selected item in gridAdapter; indexOf gives -1 for an item not found.
     */
    private int selectedPosition;

    public CategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialSetup();
        rowIndex = 0;
        if (getArguments() != null) {
            Category.CategoryInfo categoryInfo = (Category.CategoryInfo) getArguments().get("category_info");
            PageMediaItem mediaItem = (PageMediaItem) getArguments().get("page_media_item");
            instance = EitvApplication.getInstance().getCurrentInstance();
            if (mediaItem != null) {
                // The same request is made either way; only the id source differs. onResponse or
                // onFailure hides the progress again.
                HttpRequester.requestCategory(this, mediaItem.id, 1);
                MainActivity.setProgressVisible(true);
            } else if (categoryInfo != null) {
                HttpRequester.requestCategory(this, categoryInfo.id, 1);
                MainActivity.setProgressVisible(true);
            }
        }
    }

    public void setMainListener(MainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // Whenever this fragment resumes, the menu is made focusable again, if a listener was
            // set.
            listener.setMenuFocusable(true);
        }
    }

    private void initialSetup() {
        VerticalGridItemPresenter presenter = new VerticalGridItemPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM, 0);
        presenter.setShadowEnabled(false);
        presenter.setNumberOfColumns(4);
        setGridPresenter(presenter);
        presenter.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // When position is on first row, show category title
            if (gridAdapter != null) {
                selectedPosition = gridAdapter.indexOf(item);
                // With four columns, indexes 0 to 3 form the first row. Index 2 shows the title;
                // index 5 hides it.
                showTitle(selectedPosition <= 3);
            }
        });
    }

    //============================================
    //  Load Medias Row
    //============================================

    private void buildCategoryMediasGrid() {
        if (category != null) {
            gridAdapter = new CategoryMediasGrid(getActivity(), category).getAdapter();
            setAdapter(gridAdapter);
        }
    }

    //==========================================================================
    //                  Implements Callback
    //==========================================================================

    @Override
    public void onResponse(Call call, Response response) {
        // CATEGORY
        if (response.body() instanceof Category) {
            category = (Category) response.body();

            // The list is prepared before the grid is built from it.
            ImageLoader.prepareMediaList(category.medias);

            if (category.medias.size() > 0) {
                // Set main title
                setTitle(category.categoryInfo.name);
                // Build medias grid
                buildCategoryMediasGrid();
            } else {
                // An empty category shows the main listener's empty home view instead of a grid.
                listener.showEmptyHome();
            }
        }

        MainActivity.setProgressVisible(false);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        MainActivity.setProgressVisible(false);
    }

    public boolean isFirstRow() {
        // The -1 from indexOf is excluded, so only positions 0 to 3 count as the first row.
        return selectedPosition >= 0 && selectedPosition <= 3;
    }
}
