/*
 * Shows a pulsing loading message in PlayerActivity. Mode 0 checks the loading views and, when the
 * message should appear, posts a mode 1 instance to the UI thread. Mode 1, or any other value,
 * does the view work: it makes the text visible, fades it in and starts an endless scale pulse.
 */
package com.telraren.eitvplay.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;

final public class PlayerRunnable implements Runnable {
    public final int mode;
    public final PlayerActivity playerActivity;

    public PlayerRunnable(PlayerActivity playerActivity, int mode) {
        this.mode = mode;
        this.playerActivity = playerActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The text is shown only while the bar is visible and the text is gone.
                if (playerActivity.loadingBar != null && playerActivity.loadingBar.getVisibility() == View.VISIBLE) {
                    if (playerActivity.loadingText != null && playerActivity.loadingText.getVisibility() == View.GONE) {
                        // The view changes are not made in this branch; they run later on the UI
                        // thread through a separate instance in mode 1.
                        playerActivity.runOnUiThread(new PlayerRunnable(playerActivity, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                // loadingText must be non-null here. Mode 0 posts this branch only after finding
                // the text non-null and GONE.
                playerActivity.loadingText.setVisibility(View.VISIBLE);
                playerActivity.loadingText.startAnimation(AnimationUtils.loadAnimation(playerActivity, android.R.anim.fade_in));
                // Pulses to 2.5% larger: it grows for 1000 ms and shrinks for 1000 ms indefinitely.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(playerActivity.loadingText, PropertyValuesHolder.ofFloat("scaleX", 1.025f), PropertyValuesHolder.ofFloat("scaleY", 1.025f));
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // REVERSE makes each repeat run backwards, so the text returns to normal size
                // before growing again.
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.start();
                return;
        }
    }
}
