package app.browse;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.telraren.vntplay.R;

/**
 * Single-row presenter with a custom header: leanback's ListRowPresenter with the small focus
 * zoom and the app's header presenter.
 */
public final class CustomRowPresenter extends ListRowPresenter
{
    /**
     * Read when a row holder is initialized, so it must be set before the rows are shown.
     */
    public boolean useFocusDimmer;

    public CustomRowPresenter()
    {
        super(FocusHighlight.ZOOM_FACTOR_SMALL, true);
        useFocusDimmer = true;
        setHeaderPresenter(new CustomRowHeaderPresenter(R.layout.custom_row_header, true));
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder rowHolder)
    {
        super.initializeRowViewHolder(rowHolder);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(((ViewHolder)rowHolder).getBridgeAdapter(),
                FocusHighlight.ZOOM_FACTOR_SMALL, useFocusDimmer);
    }
}
