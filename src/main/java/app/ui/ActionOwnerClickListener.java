/*
 * Click handler for one button of ActionOwnerFragment, where the fixed actionId picks which
 * UserActionListener method runs. The listener is read from the owner at click time, so a listener
 * set after the buttons were built is still used.
 */
package app.ui;

import android.view.View;

import com.telraren.eitvplay.listeners.UserActionListener;

/**
 * Maps actionId to a listener call: 0 switch profile, 1 sign out, 2 sign in, any other value
 * exit app. Nothing happens when the owner has no actionListener.
 */
public final class ActionOwnerClickListener implements View.OnClickListener {
    public final int actionId;
    public final ActionOwnerFragment owner;

    public ActionOwnerClickListener(ActionOwnerFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each case returns right after calling the listener; with no listener set, it breaks out
        // and the click is ignored.
        switch (this.actionId) {
            case 0:
                UserActionListener listener = this.owner.actionListener;
                if (listener != null) {
                    listener.onSwitchProfile();
                    return;
                }
                break;
            case 1:
                listener = this.owner.actionListener;
                if (listener != null) {
                    listener.onSignOut();
                    return;
                }
                break;
            case 2:
                listener = this.owner.actionListener;
                if (listener != null) {
                    listener.onSignIn();
                    return;
                }
                break;
            default:
                listener = this.owner.actionListener;
                if (listener != null) {
                    listener.onExitApp();
                    return;
                }
        }
    }
}
