/*
 * Plain mutable holder with no logic: every flag starts false and listener starts null until a
 * caller sets them.
 */
package app.ads;

/**
 * State of the ads of one playback: still pending, content paused for an ad, failed, loaded, and
 * the fragment to tell.
 */
public final class AdState {
    public boolean pending;
    public boolean contentPaused;
    public boolean failed;
    public boolean loaded;
    public Object listener;
}
