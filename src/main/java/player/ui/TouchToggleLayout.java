package player.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container that toggles the visibility of an overlay view whenever
 * a touch starts. Touch events are never intercepted.
 */
public final class TouchToggleLayout extends FrameLayout {
    public View overlay;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Each new touch flips the overlay once; move and up events leave it unchanged.
        if (this.overlay != null && action == MotionEvent.ACTION_DOWN) {
            if (this.overlay.getVisibility() == View.VISIBLE) {
                this.overlay.setVisibility(View.GONE);
            } else {
                this.overlay.setVisibility(View.VISIBLE);
            }
        }
        // Returning false lets every event reach the children.
        return false;
    }

    public TouchToggleLayout(Context context) {
        super(context);
    }
}
