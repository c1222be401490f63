package app.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {
    /**
     * Marks this item as needing to be measured again in the next layout.
     */
    public boolean needsMeasure;

    /**
     * {@code true} if this view is a decoration on the ViewPager itself and not a view supplied
     * by the adapter.
     */
    public boolean decor;

    public int position;

    /**
     * Width of this item as a fraction of the pager width.
     */
    public float widthFactor;

    /**
     * Width and height in pixels or MATCH_PARENT/WRAP_CONTENT; the pager fields start at their
     * defaults.
     */
    public PagerLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Only width and height come from the XML attributes; the pager fields keep their defaults.
     */
    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
