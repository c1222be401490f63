/*
 * Dialog click handler whose target type depends on the action: for 0 and 1 the target is an
 * SslErrorHandler, and the load proceeds or is cancelled; for any other action the target is a
 * PlayerActivity.
 */
package app.ui2;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.telraren.eitvplay.activities.PlayerActivity;

public final class SslOrPlayerClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;

    public SslOrPlayerClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                ((SslErrorHandler) target).proceed();
                break;

            case 1:
                ((SslErrorHandler) target).cancel();
                break;

            default:
                PlayerActivity activity = (PlayerActivity) target;
                // which is the tapped item's position. It serves both as the index into the guide
                // list and as the position passed to switchChannel, so the dialog's items must
                // follow the list's order.
                activity.switchChannel(activity.guide.list.get(which), which);
                break;
        }
    }
}
