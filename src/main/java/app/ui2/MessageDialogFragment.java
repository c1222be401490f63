/*
 * Generic dialog with a title, a message and two buttons, built on DialogFragment. newInstance
 * keeps the listener and type in fields and puts the texts and flags in the arguments Bundle.
 * onCreateView inflates a title-less layout, and onViewCreated binds the views, applies the app
 * instance theme, wires both buttons to DialogButtonClickListener and fills everything from the
 * arguments. Button clicks then reach the listener by way of dialogType.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.vntplay.R;

import java.util.Objects;

import ui.ViewUtils;

public class MessageDialogFragment extends DialogFragment {

    public LinearLayout buttonLayout;
    public Button cancelButton;

    public int dialogType;

    public DefaultDialogListener listener;

    public TextView messageView;
    public Button okButton;

    public TextView titleView;

    public MessageDialogFragment() {
    }

    /**
     * cancelable controls whether the dialog itself can be cancelled, while cancelEnabled controls
     * whether the cancel button is visible; a null button text keeps the layout's default label.
     */
    public static MessageDialogFragment newInstance(String title, String message, String okButton, String cancelButton, DefaultDialogListener defaultDialogListener, boolean cancelable, int dialogType, boolean cancelEnabled) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.listener = defaultDialogListener;
        dialog.dialogType = dialogType;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("okButtonText", okButton);
        args.putString("cancelButtonText", cancelButton);
        args.putBoolean("isCancelable", cancelable);
        args.putBoolean("cancelEnabled", cancelEnabled);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = requireDialog().getWindow();
        Objects.requireNonNull(window);
        // The window feature must be requested before content is added, which is why this comes
        // before inflation; requireDialog throws if the fragment has no dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.default_dialog, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.buttonLayout = (LinearLayout) view.findViewById(R.id.default_dialog_layout);
        this.titleView = (TextView) view.findViewById(R.id.default_dialog_title);
        this.messageView = (TextView) view.findViewById(R.id.default_dialog_message);
        this.okButton = (Button) view.findViewById(R.id.default_dialog_button_ok);
        this.cancelButton = (Button) view.findViewById(R.id.default_dialog_button_cancel);

        Instance instance = EitvApplication.application.instance;
        ViewUtils.applyInstanceTheme(this.buttonLayout, instance);
        ViewUtils.styleText(this.titleView);
        ViewUtils.styleText(this.messageView);
        ViewUtils.styleButton(this.okButton);
        ViewUtils.styleButton(this.cancelButton);
        // Action 0 marks the OK path and action 1 the cancel path in DialogButtonClickListener.
        this.okButton.setOnClickListener(new DialogButtonClickListener(this, 0));
        this.cancelButton.setOnClickListener(new DialogButtonClickListener(this, 1));

        Bundle arguments = getArguments();
        if (arguments != null) {
            String title = arguments.getString("title");
            String message = arguments.getString("message");
            String okText = arguments.getString("okButtonText");
            String cancelText = arguments.getString("cancelButtonText");
            boolean cancelable = arguments.getBoolean("isCancelable", false);
            // A missing cancelEnabled flag defaults to true, so the cancel button shows unless
            // newInstance disabled it.
            boolean cancelButtonEnabled = arguments.getBoolean("cancelEnabled", true);

            this.titleView.setText(title);

            // The message view is made visible only when a message was given, so a null message
            // leaves whatever visibility the layout sets.
            if (message != null) {
                this.messageView.setText(message);
                this.messageView.setVisibility(View.VISIBLE);
            }

            if (okText != null) {
                this.okButton.setText(okText);
            }

            // INVISIBLE rather than GONE, so the hidden cancel button still takes its space and
            // the OK button keeps its position.
            if (!cancelButtonEnabled) {
                this.cancelButton.setVisibility(View.INVISIBLE);
            }
            else if (cancelText != null) {
                this.cancelButton.setText(cancelText);
            }

            // Set on both the fragment and its current dialog, since the dialog may already exist
            // when this runs.
            setCancelable(cancelable);

            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        }
    }

    public final void show(FragmentManager manager) {
        // All these dialogs share one tag, so a FragmentManager lookup by tag cannot tell two of
        // them apart.
        show(manager, "CUSTOM_DIALOG");
    }
}
