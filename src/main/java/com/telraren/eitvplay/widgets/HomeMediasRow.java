/*
 * Builds a header-less leanback ListRow holding a home's medias and exposes it through getRow().
 */
package com.telraren.eitvplay.widgets;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.presenters.GridItemPresenter;

/**
 * The home's own medias, in one row without a header. The home comes whole, so there is no paging.
 */
public class HomeMediasRow implements GridItemPresenter.OnBindListener {

    private final ListRow listRow;

    public HomeMediasRow(Context context, Home home, Instance instance) {
        // The row acts as its own bind listener but ignores binds.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new GridItemPresenter(context, this, instance));
        // home.medias must be non-null, and its items keep their order from index 0.
        adapter.addAll(0, home.medias);
        listRow = new ListRow(adapter);
    }

    public ListRow getRow() {
        return listRow;
    }

    /**
     * Nothing to fetch on bind.
     */
    @Override
    public void onBind(Object item) {
    }
}
