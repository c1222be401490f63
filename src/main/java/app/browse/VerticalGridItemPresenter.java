/*
 * Lays out a leanback vertical grid. Each time a grid holder is initialized, its VerticalGridView
 * is kept in gridView and given padding and width chosen by paddingMode. Each bind then reapplies
 * the browse-item focus zoom using the focusDimmer flag. Because gridView is overwritten for every
 * initialized holder, it refers to the most recently created grid.
 */
package app.browse;

import android.view.ViewGroup;

import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

/**
 * Vertical grid presenter whose zoom index and padding mode are fixed at construction.
 * setNumColumns must be called before a holder is created.
 */
public final class VerticalGridItemPresenter extends VerticalGridPresenter
{
    /**
     * Read when a grid is bound, so it must be set before the grid is shown.
     */
    public boolean focusDimmer;
    public final int paddingMode;
    public VerticalGridView gridView;

    public VerticalGridItemPresenter(int focusZoomFactor, int paddingMode)
    {
        super(focusZoomFactor, true);
        focusDimmer = true;
        this.paddingMode = paddingMode;
    }

    @Override
    protected final void initializeGridViewHolder(VerticalGridPresenter.ViewHolder holder)
    {
        super.initializeGridViewHolder(holder);
        gridView = holder.getGridView();
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // Padding and width depend on the padding mode
        int paddingBottom;
        int paddingRight;
        int paddingLeft;
        int paddingTop;
        // Padding values are in pixels. Mode 0 keeps the view's left, right and bottom padding,
        // sets top to 85 and widens the grid to MATCH_PARENT. Mode 1 zeroes all padding and,
        // below, the item spacing. Mode 2 keeps the sides and bottom and sets top to 160, leaving
        // the width unchanged. Mode 3 widens the grid and sets 12 on every side. Any other value
        // zeroes the padding and keeps the spacing.
        if(paddingMode == 0)
        {
            paddingBottom = gridView.getPaddingBottom();
            paddingRight = gridView.getPaddingRight();
            paddingLeft = gridView.getPaddingLeft();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            gridView.setLayoutParams(layoutParams);
            paddingTop = 85;
        } else
        {
            paddingBottom = 0;
            paddingRight = 0;
            paddingLeft = 0;
            paddingTop = 0;
        }
        if(paddingMode == 2)
        {
            paddingBottom = gridView.getPaddingBottom();
            paddingRight = gridView.getPaddingRight();
            paddingLeft = gridView.getPaddingLeft();
            paddingTop = 160;
        }
        if(paddingMode == 3)
        {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            gridView.setLayoutParams(layoutParams);
            paddingBottom = 12;
            paddingRight = 12;
            paddingLeft = 12;
            paddingTop = 12;
        }
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if(paddingMode == 1)
        {
            gridView.setItemSpacing(0);
        }
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item)
    {
        super.onBindViewHolder(viewHolder, item);
        // Runs after the superclass bind and uses the constructor's zoom factor, so a changed
        // focusDimmer takes effect at the next bind.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(
                (ItemBridgeAdapter)((VerticalGridPresenter.ViewHolder)viewHolder).getGridView().getAdapter(),
                getFocusZoomFactor(), focusDimmer);
    }

    public final void setNumColumns(int columns)
    {
        setNumberOfColumns(columns);
    }
}
