/*
 * Keeps a list of ViewPropertyAnimatorCompat objects and starts them together, first giving each
 * one the shared delay, interpolator and listener adapter. The started flag pairs the two entry
 * points: start does nothing while it is set, and cancel does nothing until start has run. The
 * delay and interpolator are read at start time, so changing them afterwards has no effect on
 * animators that are already running.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.u2_2;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewPropertyAnimatorSet {
    /**
     * Starts as -1 from the constructor, so no delay is applied unless a value of zero or more is
     * set.
     */
    public long delay;
    public final ArrayList animators;
    public boolean started;
    public final u2_2 listenerAdapter;
    public Interpolator interpolator;
    public ViewPropertyAnimatorListener listener;

    public ViewPropertyAnimatorSet() {
        delay = -1L;
        // The adapter gets this set and is handed to each animator's d only if listener is
        // non-null when start runs.
        listenerAdapter = new u2_2(this);
        animators = new ArrayList();
    }

    public final void cancel() {
        if (!started) {
            return;
        }
        Iterator iterator = animators.iterator();
        while (iterator.hasNext()) {
            ((ViewPropertyAnimatorCompat) iterator.next()).b();
        }
        started = false;
    }

    public final void start() {
        if (started) {
            return;
        }
        Iterator iterator = animators.iterator();
        while (iterator.hasNext()) {
            ViewPropertyAnimatorCompat animator = (ViewPropertyAnimatorCompat) iterator.next();
            long currentDelay = delay;
            // a negative value means no value was set
            if (currentDelay >= 0) {
                animator.c(currentDelay);
            }
            Interpolator currentInterpolator = interpolator;
            if (currentInterpolator != null) {
                // A null view from a skips the interpolator instead of failing, and the same check
                // guards the start call below.
                View view = (View) animator.a.get();
                if (view != null) {
                    view.animate().setInterpolator(currentInterpolator);
                }
            }
            if (listener != null) {
                animator.d(listenerAdapter);
            }
            View view = (View) animator.a.get();
            if (view != null) {
                view.animate().start();
            }
        }
        started = true;
    }
}
