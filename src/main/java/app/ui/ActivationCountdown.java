/*
 * One-shot timer for the activation screen: it ticks every second without doing anything and, once
 * timeout ms have passed, stops the screen's timers and goes back.
 */
package app.ui;

import android.os.CountDownTimer;

public final class ActivationCountdown extends CountDownTimer {
    public final ActivationFragment screen;

    public ActivationCountdown(ActivationFragment screen, long timeout) {
        super(timeout, 1000L);
        this.screen = screen;
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public final void onFinish() {
        screen.stopTimers(true);
    }
}
