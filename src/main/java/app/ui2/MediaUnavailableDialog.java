/*
 * Shows a one-button notice titled with the unavailable-media string. It is created with no
 * listener, type 1111, the cancel button hidden and cancelable false, so pressing OK only
 * dismisses it and back press does not close it.
 */
package app.ui2;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telraren.eitvplay.activities.EitvBaseActivity;
import com.telraren.vntplay.R;

public class MediaUnavailableDialog extends DialogFragment {

    public static boolean shown = false;

    public EitvBaseActivity activity;

    public static void showUnavailable(Context context, FragmentManager fm, String message) {
        String title = context.getString(R.string.unavailable_media);
        String okButton = context.getString(R.string.ok);
        MessageDialogFragment.newInstance(title, message, okButton, null, null, false, 1111, false).show(fm);
    }
}
