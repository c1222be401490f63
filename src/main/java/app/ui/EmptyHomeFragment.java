/*
 * Shows the empty home screen: it inflates the layout, styles its login button and three texts,
 * and wires the button to an ActionClickListener in mode 3. A non-null userInfo hides the
 * not-logged-in panel. Without one, the login button takes focus on every resume.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.user.UserInfo;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.vntplay.R;
import ui.ViewUtils;

public final class EmptyHomeFragment extends Fragment {

    public View rootView;
    public MainActivity activity;
    /**
     * Read in onCreateView and onResume. Null means no user, which keeps the not-logged-in panel
     * visible.
     */
    public UserInfo userInfo;
    public AppCompatButton loginButton;
    public LinearLayout notLoggedInLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_empty_home, container, false);

        this.notLoggedInLayout = rootView.findViewById(R.id.empty_home_user_not_logged);
        this.loginButton = rootView.findViewById(R.id.empty_home_login_button);

        // An exception from any style call is printed and skips the remaining style calls, but the
        // view is still returned and the button still gets its listener.
        try {
            ViewUtils.applyButtonStyle(loginButton);
            ViewUtils.applyTextStyle((TextView) rootView.findViewById(R.id.empty_home_logged_text));
            ViewUtils.applyTextStyle((TextView) rootView.findViewById(R.id.empty_home_not_logged_text));
            ViewUtils.applyTextStyle((TextView) rootView.findViewById(R.id.empty_home_do_login_text));

        } catch (Exception e) {
            e.printStackTrace();
        }

        loginButton.setOnClickListener(new ActionClickListener(this, 3));

        // userInfo must be set before onCreateView runs. The not-logged-in layout is never hidden after the
        // view is created.
        if (userInfo != null) {
            this.notLoggedInLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // loginButton is assigned in onCreateView, so calling this before the view exists throws
        // NullPointerException.
        if (userInfo == null)
            loginButton.requestFocus();
    }
}
