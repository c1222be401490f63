/*
 * Click listener for the error screen's buttons: mode 0 calls finishWithRetry(true), and any other
 * mode calls finishWithRetry(false).
 */
package com.telraren.eitvplay.activities;

import android.view.View;

final public class ErrorRetryClickListener implements View.OnClickListener {
    public final ErrorActivity activity;

    /**
     * Fixed at construction; only 0 is treated apart from the rest.
     */
    public final int mode;

    public ErrorRetryClickListener(ErrorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finishWithRetry(true);
                return;
            default:
                this.activity.finishWithRetry(false);
                return;
        }
    }
}
