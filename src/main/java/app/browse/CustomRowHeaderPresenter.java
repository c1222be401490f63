/*
 * Draws leanback row headers into a custom text view. The name of the bound Row's header is shown
 * and styled through ViewUtils, and a missing header or a blank name hides the view.
 */
package app.browse;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import com.telraren.vntplay.R;

import ui.ViewUtils;

public final class CustomRowHeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter
{
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item)
    {
        HeaderItem header;
        // A null item, or a header with null or empty text, hides the view with GONE so it
        // takes no space.
        if(item == null)
        {
            header = null;
        } else
        {
            // Any non-null item must be a Row; other types fail the cast with ClassCastException.
            header = ((Row)item).getHeaderItem();
        }
        TextView headerText = viewHolder.view.findViewById(R.id.custom_row_header_text);
        if(header != null && !TextUtils.isEmpty(header.getName()))
        {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(header.getName());
            ViewUtils.applyTextStyle(headerText);
        } else
        {
            headerText.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the layout resource and the select-animation flag unchanged to RowHeaderPresenter.
     */
    public CustomRowHeaderPresenter(int layoutResourceId, boolean animateSelect)
    {
        super(layoutResourceId, animateSelect);
    }
}
