/*
 * Cancel handler for ParentalControlDialog: it closes the dialog's AlertDialog first and then
 * calls onUnlock on the listener, in that order.
 */
package app.ui2;

import android.view.View;

import com.telraren.eitvplay.util.ParentalControlListener;

public final class ParentalDismissClickListener implements View.OnClickListener {

    public final ParentalControlDialog dialog;
    public final ParentalControlListener listener;

    public ParentalDismissClickListener(ParentalControlDialog dialog, ParentalControlListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
        listener.onUnlock();
    }
}
