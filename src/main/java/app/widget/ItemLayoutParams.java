/*
 * Adds no behaviour to FrameLayout.LayoutParams; both sizes pass straight to its constructor.
 */
package app.widget;

import android.widget.FrameLayout;

/**
 * Size of a channel card inside its FrameLayout, width and height in pixels.
 */
public class ItemLayoutParams extends FrameLayout.LayoutParams {
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
