/*
 * Routes clicks from MessageDialogFragment's two buttons to its listener according to the dialog
 * type, then always dismisses the dialog. Action 0 is wired to the OK button and any other action
 * to cancel.
 */
package app.ui2;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int action;
    public final MessageDialogFragment dialog;

    public DialogButtonClickListener(MessageDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MessageDialogFragment dialog;

        switch (action) {
            case 0:
                dialog = this.dialog;
                if (dialog.listener != null) {
                    // OK maps type 1111 to onExitConfirmed, type 3333 to onDecline and every other
                    // type to onAccept; with no listener the dialog is only dismissed.
                    switch (dialog.dialogType) {
                        case 1111:
                            dialog.listener.onExitConfirmed();
                            break;
                        case 3333:
                            dialog.listener.onDecline();
                            break;
                        default:
                            dialog.listener.onAccept();
                            break;
                    }
                }
                dialog.dismiss();
                break;

            default:
                dialog = this.dialog;
                // Cancel reports only for type 2222, as an exit confirmation; all other types just
                // close.
                if (dialog.listener != null && dialog.dialogType == 2222) {
                    dialog.listener.onExitConfirmed();
                }
                dialog.dismiss();
                break;
        }
    }
}
