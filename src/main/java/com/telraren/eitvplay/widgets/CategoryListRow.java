/*
 * Builds a leanback ListRow from a category list in one step and exposes it through getRow().
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.presenters.GridItemPresenter;

/**
 * The instance's categories in one titled row. The list comes whole, so there is no paging.
 */
public class CategoryListRow implements GridItemPresenter.OnBindListener {

    private final ListRow listRow;

    public CategoryListRow(Context context, String headerName, CategoryInfoList list, Instance instance) {
        // The row passes itself to the presenter as the bind listener.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new GridItemPresenter(context, this, instance));
        // list and its list field must be non-null; items are inserted from position 0 in their
        // given order.
        adapter.addAll(0, list.list);
        // The header has id 0 and uses the given name as its title.
        listRow = new ListRow(new HeaderItem(0, headerName), adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    /**
     * Empty, because every category is already loaded.
     */
    @Override
    public void onBind(Object item) {
    }
}
