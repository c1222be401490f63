/*
 * Renders a row header with the layout given to the constructor, writing into its
 * custom_row_header_text view. Rows with no header item or an empty name get that view hidden; the
 * rest show the name, styled by ViewUtils.
 */
package com.telraren.eitvplay.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.telraren.eitvplay.R;
import ui.ViewUtils;

class CustomRowHeaderPresenter extends RowHeaderPresenter {
    CustomRowHeaderPresenter(int layoutResourceId) {
        super(layoutResourceId);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        // A null item is handled like a row with no header.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        RowHeaderPresenter.ViewHolder holder = (RowHeaderPresenter.ViewHolder) vh;
        TextView titleView = holder.view.findViewById(R.id.custom_row_header_text);

        if (headerItem == null || TextUtils.isEmpty(headerItem.getName())) {

            titleView.setVisibility(View.GONE);

        } else {

            titleView.setVisibility(View.VISIBLE);
            titleView.setText(headerItem.getName());
            ViewUtils.styleText(titleView);

        }
    }
}
