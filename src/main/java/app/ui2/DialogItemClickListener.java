/*
 * Forwards a dialog button choice to the activity held by a MediaUnavailableDialog; that activity
 * must implement DefaultDialogListener or the cast throws.
 */
package app.ui2;

import android.content.DialogInterface;

import com.telraren.eitvplay.util.DefaultDialogListener;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MediaUnavailableDialog dialog;

    public DialogItemClickListener(MediaUnavailableDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 1 declines, while action 0 and any other value both confirm exit, so an unknown
        // action behaves like 0.
        switch (action) {
            case 0:
                ((DefaultDialogListener) this.dialog.activity).onExitConfirmed();
                break;

            case 1:
                ((DefaultDialogListener) this.dialog.activity).onDecline();
                break;

            default:
                ((DefaultDialogListener) this.dialog.activity).onExitConfirmed();
                break;
        }
    }
}
