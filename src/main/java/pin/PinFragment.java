package pin;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.vntplay.R;

/**
 * Full-screen notice over the player; mode 0: too many users watch on this account. Retry goes
 * to the listener's onAccept, log out to its onDecline.
 */
public class PinFragment extends Fragment {
    public final int mode;
    public DefaultDialogListener listener;

    public PinFragment(int mode) {
        this.mode = mode;
    }

    public PinFragment() {
        this(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        TextView message = new TextView(getActivity());
        message.setText(R.string.player_too_many_users);
        message.setTextColor(Color.WHITE);
        layout.addView(message);
        Button retry = new Button(getActivity());
        retry.setText(R.string.retry);
        retry.setOnClickListener(v -> listener.onAccept());
        layout.addView(retry);
        Button logout = new Button(getActivity());
        logout.setText(R.string.logout);
        logout.setOnClickListener(v -> listener.onDecline());
        layout.addView(logout);
        retry.requestFocus();
        return layout;
    }
}
