/*
 * Builds the system menu from userInfo and instance, which must be set before the view is created.
 * Four buttons are shown or hidden according to sign-in state. Each button gets a listener that
 * carries its array index as the action id. On resume, focus moves to sign out or sign in.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.UserInfo;
import com.telraren.eitvplay.listeners.UserActionListener;
import com.telraren.vntplay.R;

import ui.ViewUtils;

/**
 * The "system" menu screen. A signed-in user can switch profile (when the instance uses profiles)
 * or sign out; otherwise sign-in is offered. Exit closes the app. Each button goes to actionListener
 * through ActionOwnerClickListener: 0 profiles, 1 sign out, 2 sign in, 3 exit.
 */
public final class ActionOwnerFragment extends Fragment {
    public UserInfo userInfo;
    public UserActionListener actionListener;
    public Instance instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_action_owner, container, false);
        // The array order sets the action ids, because index i becomes the listener's actionId;
        // reordering these ids changes which method each button calls.
        int[] ids = {R.id.action_owner_profiles, R.id.action_owner_sign_out, R.id.action_owner_sign_in, R.id.action_owner_exit};
        // For example, a user signed in on an instance without user profiles sees profiles hidden,
        // sign out shown, sign in hidden and exit shown.
        boolean[] shown = {userInfo != null && instance != null && instance.instanceInfo.user_profiles,
                userInfo != null, userInfo == null, true};
        for (int i = 0; i < ids.length; i++) {
            Button button = rootView.findViewById(ids[i]);
            button.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new ActionOwnerClickListener(this, i));
            ViewUtils.applyButtonStyle(button);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to whichever of sign out or sign in is visible, using the same userInfo test
        // as the button setup.
        getView().findViewById(userInfo != null ? R.id.action_owner_sign_out : R.id.action_owner_sign_in).requestFocus();
    }
}
