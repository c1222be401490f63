package com.telraren.eitvplay.layout_managers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Keeps D-pad focus inside the list instead of letting it leave past the first or last item.
 */
public class EitvLinearLayoutManager extends LinearLayoutManager {

    public EitvLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EitvLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public final View onInterceptFocusSearch(View focused, int direction) {
        //null causes the default layout manager check logic to execute, making the item focusable even if you are already lower or up
        //returning focused stops this, meaning the item wont receive focusable.
        try {
            int position = getPosition(focused);

            int itemCount = getItemCount();

            // At the top going up, or at the bottom going down, returning the focused view keeps
            // focus where it is. Any other move returns null and lets the default search run.
            if (position == 0 && direction == View.FOCUS_UP) {
                //returning null causes the default layout manager check logic to execute, making the item focusable even if you are already lower
                //returning focused stops this, meaning the item wont receive focusable.
                return focused;
            } else if (position == (itemCount - 1) && direction == View.FOCUS_DOWN) {
                return focused;
            } else
                return null;
        } catch (Exception e) {
            // If the lookup throws, focus stays on the current view rather than moving.
            return focused;
        }
    }
}
