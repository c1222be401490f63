/*
 * PIN entry dialog for parental control or a profile. The constructor inflates the layout, wires
 * an on-screen keypad that appends digits into a masked field, themes everything from the app
 * instance and immediately shows its own non-cancelable AlertDialog. The OK button goes to
 * ActionClickListener with action 5, and this class serves as the Retrofit callback. A successful
 * status response calls onLock and dismisses, an error response shows the incorrect-PIN message,
 * and both paths clear the loading state. Cancel dismisses and calls onUnlock through
 * ParentalDismissClickListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.util.ParentalControlListener;
import com.telraren.vntplay.R;

import app.ui.ActionClickListener;
import ui.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ParentalControlDialog extends DialogFragment implements Callback, View.OnClickListener {

    public final AlertDialog dialog;

    public final ParentalControlListener listener;

    public final RelativeLayout rootLayout;

    public final TextView titleView;
    public final TextView errorView;

    public final EditText pinInput;

    public final Button okButton;
    public final Button cancelButton;

    public final ProgressBar progressBar;

    public String profileId;

    /**
     * Read once at construction and used for the layout theme; the colors below read the
     * application's current instance again and are skipped when it is null.
     */
    public final Instance instance = EitvApplication.application.instance;

    /**
     * When true the title is switched to the profile-PIN text; otherwise the layout's title stays.
     */
    public final boolean forProfile;

    public ParentalControlDialog(Context context, ParentalControlListener listener, boolean forProfile) {
        this.listener = listener;
        this.forProfile = forProfile;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.parental_control_dialog, null);

        rootLayout = (RelativeLayout) dialogView.findViewById(R.id.parental_control_layout);

        titleView = (TextView) dialogView.findViewById(R.id.parental_control_title);
        errorView = (TextView) dialogView.findViewById(R.id.parental_control_error_message);

        pinInput = (EditText) dialogView.findViewById(R.id.parental_control_text);

        okButton = (Button) dialogView.findViewById(R.id.parental_control_button_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.parental_control_button_cancel);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.parental_control_progress_bar);

        Button button0 = (Button) dialogView.findViewById(R.id.parental_control_button_0);
        Button button1 = (Button) dialogView.findViewById(R.id.parental_control_button_1);
        Button button2 = (Button) dialogView.findViewById(R.id.parental_control_button_2);
        Button button3 = (Button) dialogView.findViewById(R.id.parental_control_button_3);
        Button button4 = (Button) dialogView.findViewById(R.id.parental_control_button_4);
        Button button5 = (Button) dialogView.findViewById(R.id.parental_control_button_5);
        Button button6 = (Button) dialogView.findViewById(R.id.parental_control_button_6);
        Button button7 = (Button) dialogView.findViewById(R.id.parental_control_button_7);
        Button button8 = (Button) dialogView.findViewById(R.id.parental_control_button_8);
        Button button9 = (Button) dialogView.findViewById(R.id.parental_control_button_9);
        Button buttonEmpty = (Button) dialogView.findViewById(R.id.parental_control_button_empty);
        ImageButton buttonDelete = (ImageButton) dialogView.findViewById(R.id.parental_control_button_delete);

        // Only the ten digit buttons and delete get this class as their listener, and onClick
        // relies on that: any view other than delete is treated as a Button whose label is
        // appended.
        for (Button button : new Button[]{button0, button1, button2, button3, button4, button5, button6, button7, button8, button9}) {
            button.setOnClickListener(this);
            ViewUtils.styleButton(button);
        }
        buttonDelete.setOnClickListener(this);

        if (EitvApplication.application.instance != null) {
            // A state list uses the first entry that matches, so the focused color wins over the
            // enabled one; the icon tint is the primary font color in both states.
            ColorStateList imageTint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}}, new int[]{Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_font), Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_font)});
            // The unfocused background drops the leading '#' and prefixes alpha 33, so a primary
            // background of "#1A2B3C" becomes "#331A2B3C", the same color at about 20% opacity,
            // while the focused state uses the full color.
            buttonDelete.setBackgroundTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}}, new int[]{Color.parseColor(EitvApplication.application.instance.instanceInfo.color_primary_bg), Color.parseColor("#33" + EitvApplication.application.instance.instanceInfo.color_primary_bg.substring(1))}));
            buttonDelete.setImageTintList(imageTint);
        }

        ViewUtils.styleButton(buttonEmpty);

        ViewUtils.applyInstanceTheme(rootLayout, instance);

        ViewUtils.styleText(titleView);
        ViewUtils.styleEditText(pinInput);

        ViewUtils.styleButton(okButton);
        ViewUtils.styleButton(cancelButton);

        ViewUtils.styleProgressBar(progressBar);

        // Keeps the real digits in the Editable while showing stars, so onClick and the delete key
        // still work on the actual PIN.
        pinInput.setTransformationMethod(new MaskTransformationMethod());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();

        if (forProfile) {
            titleView.setText(R.string.profile_pin_dialog_text);
        }

        // Dismissal and the onUnlock call live in ParentalDismissClickListener, which therefore
        // also receives the listener.
        okButton.setOnClickListener(new ActionClickListener(this, 5));
        cancelButton.setOnClickListener(new ParentalDismissClickListener(this, listener));

        dialog.setView(dialogView);
        // Not cancelable, so back press cannot close it; the dialog ends only through the OK or
        // cancel handling.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A network failure shows no message; it only re-enables the buttons so the PIN can be
        // sent again.
        setLoading(false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Checks the raw HTTP status; a 2xx response whose body is not a DefaultStatusResponse
        // neither locks nor shows an error and only leaves the loading state.
        if (response.raw().isSuccessful()) {
            if (response.body() instanceof DefaultStatusResponse) {
                listener.onLock();
                dialog.dismiss();
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.incorrect_pin);
            // Calls show again so the dialog is displayed with the error and the PIN can be
            // corrected.
            dialog.show();
        }

        setLoading(false);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.parental_control_button_delete) {
            // Delete removes the last character, so "123" becomes "12", and does nothing on an
            // empty field.
            if (pinInput.getText().length() > 0) {
                pinInput.setText(pinInput.getText().toString().substring(0, pinInput.getText().toString().length() - 1));
            }
        } else {
            Button b = (Button) v;
            // Appends the pressed button's label, so each digit key adds its own digit.
            pinInput.getText().append(b.getText());
        }
    }

    /**
     * The spinner and the disabled buttons go together, which blocks a second submit or a cancel
     * while a request is in flight.
     */
    public final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        okButton.setEnabled(!loading);
        cancelButton.setEnabled(!loading);
    }
}
