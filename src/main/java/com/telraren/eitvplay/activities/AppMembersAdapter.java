/*
 * Supplies the grid of app members shown by AppMembersActivity: each cell pairs an icon, fetched
 * asynchronously with Glide, with the member's name in white text. The inflater, items and
 * activity fields are public and must be set before the grid asks for data, since every method
 * reads them without null checks. Tap handling is in AppMembersItemClickListener, which looks up
 * the same position in the activity's appItems list.
 */
package com.telraren.eitvplay.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;

import java.util.LinkedList;

public final class AppMembersAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Raw list whose elements getView casts to AppMemberItem; any other element type throws
     * ClassCastException.
     */
    public LinkedList items;
    public AppMembersActivity activity;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.inflater;
        View gridView = inflater.inflate(R.layout.activity_custom_grid_view, null);
        AppMembersViewHolder viewHolderTag;

        Object object = gridView.getTag();
        if (object == null) {
            viewHolderTag = new AppMembersViewHolder();
            TextView textView = gridView.findViewById(R.id.app_gridview_text);
            viewHolderTag.textView = textView;
            ImageView imageView = gridView.findViewById(R.id.app_gridview_image);
            viewHolderTag.imageView = imageView;
            gridView.setTag(viewHolderTag);
        }
        else {
            viewHolderTag = (AppMembersViewHolder) gridView.getTag();
        }
        Object entry = this.items.get(position);
        AppMemberItem member = (AppMemberItem) entry;
        // Glide ties the load to the activity's lifecycle, so the request is dropped once the
        // activity is destroyed.
        String iconUrl = member.iconUrl;
        // iconUrl is the image address loaded into the cell; name is the label.
        Glide.with(this.activity).load(iconUrl).into(viewHolderTag.imageView);

        TextView textView = viewHolderTag.textView;
        EitvApplication eitvApp = EitvApplication.application;
        // The color comes from the application's resources through the static
        // EitvApplication.application, which must already be set.
        textView.setTextColor(eitvApp.getResources().getColor(R.color.white));
        textView.setText(member.name);
        return gridView;
    }
}
