package app.ui;

import android.view.View;

import com.telraren.eitvplay.listeners.UserActionListener;

/**
 * Maps actionId to a listener call: 0 switch profile, 1 sign out, 2 sign in, any other value
 * exit app. Nothing happens when the owner has no actionListener.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final ActionOwnerFragment owner;

    public ActionClickListener2(ActionOwnerFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionId) {
            case 0:
                UserActionListener listener = this.owner.actionListener;
                if (listener != null) {
                    listener.onSwitchProfile();
                    return;
                }
                break;
            case 1:
                UserActionListener listener3 = this.owner.actionListener;
                if (listener3 != null) {
                    listener3.onSignOut();
                    return;
                }
                break;
            case 2:
                UserActionListener listener2 = owner.actionListener;
                if (listener2 != null) {
                    listener2.onSignIn();
                    return;
                }
                break;
            default:
                UserActionListener listener4 = this.owner.actionListener;
                if (listener4 != null) {
                    listener4.onExitApp();
                    return;
                }
        }
    }
}
