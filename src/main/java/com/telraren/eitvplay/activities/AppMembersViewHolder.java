/*
 * Caches one grid cell's label and icon views for AppMembersAdapter.
 */
package com.telraren.eitvplay.activities;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppMembersViewHolder {
    public TextView textView;
    public ImageView imageView;
}
