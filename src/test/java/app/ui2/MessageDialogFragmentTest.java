/*
 * Shows MessageDialogFragment inside a bare FragmentActivity and clicks its buttons. Each listener
 * call is recorded in heard, so one list shows the order of reports across several dialogs. setUp
 * assigns the global application object and themes the activity before any dialog is shown. show
 * commits the dialog and runs the pending transaction, so its views exist before click looks them
 * up.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.util.DefaultDialogListener;
import com.telraren.vntplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's message dialog: what each button tells the screen for each dialog type (1111 exit on
 * OK, 2222 exit on cancel as in "are you still watching?", 3333 decline on OK), and that it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogFragmentTest {
  /**
   * Filled in call order by the listener below and compared as a whole, so any extra or missing
   * call makes the list differ.
   */
  private final List<String> heard = new ArrayList<>();
  private FragmentActivity activity;

  private final DefaultDialogListener listener = new DefaultDialogListener() {
    @Override public void onAccept() { heard.add("accept"); }
    @Override public void onDecline() { heard.add("decline"); }
    @Override public void onExitConfirmed() { heard.add("exit"); }
  };

  @Before
  public void setUp() {
    // The application object the dialog reads its colours from; no instance is loaded.
    EitvApplication.application = new EitvApplication();
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.setTheme(R.style.AppTheme);
  }

  private MessageDialogFragment show(int type, boolean cancelEnabled) {
    MessageDialogFragment dialog = MessageDialogFragment.newInstance("Title", "Message", "Yes", "No",
        listener, false, type, cancelEnabled);
    dialog.show(activity.getSupportFragmentManager());
    // show only schedules the fragment transaction; without running it here, requireView in click
    // would throw because the view is not created yet.
    activity.getSupportFragmentManager().executePendingTransactions();
    return dialog;
  }

  private static void click(MessageDialogFragment dialog, int id) {
    ((Button) dialog.requireView().findViewById(id)).performClick();
  }

  @Test
  public void okAndCancelReportByDialogType() {
    // Traced: type 0 OK gives accept, 1111 OK gives exit, 3333 OK gives decline, 2222 cancel gives
    // exit, and type 0 cancel reports nothing, so five clicks yield four entries.
    click(show(0, true), R.id.default_dialog_button_ok);
    click(show(1111, true), R.id.default_dialog_button_ok);
    click(show(3333, true), R.id.default_dialog_button_ok);
    click(show(2222, true), R.id.default_dialog_button_cancel);
    click(show(0, true), R.id.default_dialog_button_cancel);
    assertEquals(List.of("accept", "exit", "decline", "exit"), heard);
    // The dismissals from the clicks are pending transactions; running them lets the lookup by the
    // dialog's tag see that all five dialogs are gone.
    activity.getSupportFragmentManager().executePendingTransactions();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("CUSTOM_DIALOG"));
  }

  @Test
  public void showsItsTextsAndCanHideCancel() {
    MessageDialogFragment dialog = show(2222, false);
    assertEquals("Title", ((TextView) dialog.requireView().findViewById(R.id.default_dialog_title)).getText().toString());
    assertEquals("Message", dialog.messageView.getText().toString());
    assertEquals(View.VISIBLE, dialog.messageView.getVisibility());
    assertEquals("Yes", dialog.okButton.getText().toString());
    // With cancelEnabled false the cancel button is INVISIBLE rather than GONE, and the dialog is
    // also not cancelable.
    assertEquals(View.INVISIBLE, dialog.cancelButton.getVisibility());
    assertFalse(dialog.isCancelable());
  }
}
