/*
 * Dialog answer handler for the channel list: on accept, action 0 revokes the login token and
 * disconnects all users, and any other action plays the current channel; declining and exit do
 * nothing.
 */
package app.ui;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.util.DefaultDialogListener;

public final class ChannelDialogListener implements DefaultDialogListener {
    public final ChannelListFragment fragment;
    public final int action;

    public ChannelDialogListener(ChannelListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onAccept() {
        switch (action) {
            case 0:
                // No callback is passed for the revoke, and onDisconnectAllUsers runs right away
                // without waiting for its result.
                HttpRequester.logoutRevokeToken(null);
                this.fragment.onDisconnectAllUsers();
                break;
            default:
                this.fragment.playChannel(this.fragment.currentChannel);
        }
    }

    @Override
    public final void onDecline() {
    }

    @Override
    public final void onExitConfirmed() {
    }
}
