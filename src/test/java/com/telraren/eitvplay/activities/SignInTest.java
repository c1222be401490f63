/*
 * Drives the whole app under Robolectric against the stub server in stubs/data, covering sign-in
 * by activation code, choosing a profile with or without a PIN, sign-out, and the portal members
 * screen of a guide-only instance. Each test clicks real views and then idles the main looper so
 * replies and timers can land. It reads the results from statics on HttpRequester and
 * EitvApplication.application, which outlive any activity. The helpers build on each other:
 * openSignIn reaches the activation screen, signIn activates its code and waits for the profiles,
 * and chooseProfile clicks a card.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Presenter;
import app.browse.EmptyBindListener;
import app.ui.ActivationCallback;
import app.ui.ActivationFragment;
import app.ui.ProfileFragment;
import app.ui2.MediaUnavailableDialog;
import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import com.telraren.vntplay.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in with a code, "who is watching" with a PIN, sign-out, the portal members screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
  /**
   * Not final, because the guide-only test swaps in a driver over an edited copy of the data.
   */
  private AppDriver app = new AppDriver(Path.of("stubs/data"));

  @After
  public void tearDown() {
    // Stops the app before the statics are reset, so nothing running can write them again
    // afterwards.
    app.stop();
    // Clearing the chosen profile and the cookies makes every test start signed out.
    HttpRequester.USER_PROFILE_ID = ""; // the session lives in statics, as in one process
    HttpRequester.cleanCookies();
    // A static flag that would otherwise keep the dialog from showing in a later test.
    MediaUnavailableDialog.shown = false;
  }

  /**
   * The cast throws if another activity is current, which is why the wait in the first test checks
   * instanceof before calling this.
   */
  private MainActivity main() {
    return (MainActivity) app.activity;
  }

  /** From the start: the system menu, then "Sign in"; the activation screen asks for its code. */
  private ActivationFragment openSignIn() throws Exception {
    app.launch();
    main().systemItem.performClick();
    // The idles give the menu, and then the activation screen with its code request, time to open
    // before the next click or read.
    app.idle(1000);
    app.activity.findViewById(R.id.action_owner_sign_in).performClick();
    app.idle(2000);
    // The activation screen is the last entry on the main activity's own fragment stack.
    return (ActivationFragment) main().fragmentStack.peekLast();
  }

  /** Signs in as the platform's web page would activate the shown code; ends on the profiles. */
  private void signIn() throws Exception {
    openSignIn();
    // lastCode is the code the app most recently asked the server for.
    app.server.activate(app.server.lastCode());
    // first poll after 3 s, then every 5 s; then the main screen restarts on the profiles
    waitFor(() -> main().fragmentStack.peekLast() instanceof ProfileFragment && app.findText("Parents") != null);
  }

  /** Runs the app until cond holds, for at most 20 s. */
  private void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
    // Runs at most 40 idles of 500 ms, which is 20 s, and returns without failing when time runs
    // out, so callers assert afterwards. When cond already holds it does not idle at all.
    for (int i = 0; i < 40 && !cond.getAsBoolean(); i++) app.idle(500);
  }

  /** Clicks the profile card named name. */
  private void chooseProfile(String name) throws Exception {
    // findText returns the label, and the click listener sits on an ancestor card, so the loop
    // climbs from the label to the first parent that has one.
    android.view.View card = app.findText(name);
    while (!card.hasOnClickListeners()) card = (android.view.View) card.getParent();
    card.performClick();
    app.idle(500);
  }

  @Test
  public void signInShowsTheCodeAndItsQrCodeAndSignsInOnceActivated() throws Exception {
    openSignIn();
    String code = app.server.lastCode();
    assertNotNull(code);
    // The screen must show exactly the code the server handed out.
    assertEquals(code, ((TextView) app.activity.findViewById(R.id.insert_code_at_txt)).getText().toString());
    ImageView qr = app.activity.findViewById(R.id.activation_qr_code);
    // The QR bitmap is drawn after the screen opens, so the test waits for it instead of asserting
    // at once.
    waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
    assertTrue(qr.getDrawable() instanceof BitmapDrawable); // the QR image, not the placeholder
    MainActivity before = main();
    app.server.activate(code);
    // Stops either when the activity is no longer a MainActivity, which keeps main() from
    // throwing, or when a new MainActivity shows the profile question.
    waitFor(() -> !(app.activity instanceof MainActivity) || main() != before && app.findText("Who is watching?") != null);
    assertTrue(HttpRequester.haveCookies());
    assertNotSame(before, app.activity); // the main screen restarted with the new instance
    assertNotNull(EitvApplication.application.user);
    assertNotNull(app.findText("Who is watching?"));
  }

  @Test
  public void aFailedInstanceRequestAfterActivationHidesTheSpinnerAndLeavesTheScreen() throws Exception {
    ActivationFragment screen = openSignIn();
    // Shows the spinner by hand, because the failure path must hide it even when the callback
    // alone did not show it.
    MainActivity.setProgressVisible(true); // as the activation reply leaves it
    // Calls the failure branch directly, with no real request, to stand for the instance request
    // failing.
    new ActivationCallback(screen, 1).onFailure(null, new java.io.IOException("no route to host"));
    app.idle(500);
    assertFalse(MainActivity.progressBar.getVisibility() == android.view.View.VISIBLE);
    assertFalse(main().fragmentStack.peekLast() instanceof ActivationFragment);
  }

  @Test
  public void aCodeNeverActivatedIsGivenUpAfterFiveMinutes() throws Exception {
    ActivationFragment screen = openSignIn();
    String code = app.server.lastCode();
    // Together with the time openSignIn spent, roughly 5 s plus 290 s is 295 s, still under five
    // minutes, so the screen must still be waiting.
    app.idle(4000); // polled: not activated yet; the countdown started about 5 s ago
    // idleFor moves the looper's clock forward without the driver's idle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
    assertTrue(main().fragmentStack.peekLast() instanceof ActivationFragment); // still waiting
    // Another 10 s makes about 305 s, past five minutes, so the countdown fires.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    app.idle(500);
    assertNull(screen.pollTimer);
    assertFalse(main().fragmentStack.peekLast() instanceof ActivationFragment);
    app.server.activate(code); // too late: nobody polls any more
    // 6 s is longer than the 5 s poll interval, so a poll still running would have found the
    // activation by now.
    app.idle(6000);
    assertFalse(HttpRequester.haveCookies());
  }

  @Test
  public void choosingAProfileReloadsTheScreensForIt() throws Exception {
    signIn();
    assertTrue(main().fragmentStack.peekLast() instanceof ProfileFragment);
    chooseProfile("Kids"); // no PIN
    waitFor(() -> main().fragmentStack.peekLast() instanceof app.ui.MainFragment);
    // The Kids card carries id 12 in the stub data, and the same id must reach both the
    // application and the request layer.
    assertEquals("12", EitvApplication.application.profile.id);
    assertEquals("12", HttpRequester.USER_PROFILE_ID);
    assertTrue(main().fragmentStack.peekLast() instanceof app.ui.MainFragment); // home for it
  }

  /** The width the profile card named name is laid out with. */
  private int profileCardWidth(String name) {
    // The card's width is read from the layout params of profile_item_card inside the label's
    // parent.
    return ((android.view.View) app.findText(name).getParent()).findViewById(R.id.profile_item_card).getLayoutParams().width;
  }

  @Test
  public void profileCardsKeepTheirSizeWhenBoundAgainAndWhenTheirListIsReplaced() throws Exception {
    signIn();
    ProfileFragment profiles = (ProfileFragment) main().fragmentStack.peekLast();
    int width = profileCardWidth("Parents");
    // Rebinding every shown card must not grow or shrink them.
    profiles.profileAdapter.notifyArrayItemRangeChanged(0, profiles.profileAdapter.size()); // the row refreshed
    app.idle(500);
    assertEquals(width, profileCardWidth("Parents"));
    // Replacing the list unbinds the shown cards and binds new ones, which again must leave the
    // width as it was.
    profiles.populateProfiles(); // a new list: the shown cards are unbound
    app.idle(500);
    assertEquals(width, profileCardWidth("Parents"));
  }

  @Test
  public void profileCardsKeepTheirSizeWhenBoundAgainAndUnbind() throws Exception {
    app.launch();
    // Builds the presenter by itself, without the profiles screen, so binding can be checked in
    // isolation.
    GridItemPresenter cards = new GridItemPresenter(app.activity, new EmptyBindListener(), EitvApplication.application.instance);
    Presenter.ViewHolder holder = cards.onCreateViewHolder(new FrameLayout(app.activity));
    Profile kids = new Profile();
    kids.name = "Kids";
    cards.onBindViewHolder(holder, kids);
    int width = holder.view.findViewById(R.id.profile_item_card).getLayoutParams().width;
    // Binding, unbinding and then binding the same holder again must end on the width of the first
    // bind.
    cards.onUnbindViewHolder(holder); // recycled for the next card
    cards.onBindViewHolder(holder, kids);
    assertEquals(width, holder.view.findViewById(R.id.profile_item_card).getLayoutParams().width);
  }

  @Test
  public void backOnTheHomeOfAChosenProfileAsksToExit() throws Exception {
    signIn();
    chooseProfile("Kids");
    waitFor(() -> main().fragmentStack.peekLast() instanceof app.ui.MainFragment);
    app.press("back");
    // Back must not leave home; it opens the exit question instead.
    assertTrue(main().fragmentStack.peekLast() instanceof app.ui.MainFragment);
    assertNotNull(main().getSupportFragmentManager().findFragmentByTag("CUSTOM_DIALOG")); // the exit question
  }

  @Test
  public void aPinProfileAsksItsPinAndTheServerRefusesAWrongOne() throws Exception {
    signIn();
    // The first PIN typed is wrong, so the server's refusal has to show in the dialog's error line
    // while the profiles stay on top.
    chooseProfile("Parents"); // PIN 4321
    Dialog pin = ShadowDialog.getLatestDialog();
    assertTrue(pin.isShowing());
    AppDriver.typePin(pin, "1111");
    app.idle(1500);
    TextView error = pin.findViewById(R.id.parental_control_error_message);
    assertEquals(app.activity.getString(R.string.incorrect_pin), error.getText().toString());
    assertTrue(main().fragmentStack.peekLast() instanceof ProfileFragment);
    // Four deletes clear the four digits typed before, so that the right PIN starts from an empty
    // entry.
    for (int i = 0; i < 4; i++) pin.findViewById(R.id.parental_control_button_delete).performClick();
    AppDriver.typePin(pin, "4321");
    waitFor(() -> main().fragmentStack.peekLast() instanceof app.ui.MainFragment);
    assertFalse(pin.isShowing());
    // The Parents profile has id 13 in the stub data.
    assertEquals("13", EitvApplication.application.profile.id);
    assertTrue(main().fragmentStack.peekLast() instanceof app.ui.MainFragment); // home for it
  }

  @Test
  public void signOutClearsTheSessionAndReturnsToTheSplash() throws Exception {
    signIn();
    chooseProfile("Kids");
    waitFor(() -> main().fragmentStack.peekLast() instanceof app.ui.MainFragment);
    main().systemItem.performClick();
    app.idle(1000);
    app.activity.findViewById(R.id.action_owner_sign_out).performClick();
    app.idle(500);
    Dialog confirm = null;
    // Takes the dialog of the last DialogFragment found, which is the sign-out confirmation opened
    // just before.
    for (Fragment f : main().getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment) confirm = ((DialogFragment) f).getDialog();
    }
    confirm.findViewById(R.id.default_dialog_button_ok).performClick();
    // Keeps the signed-in activity so the test can check later that it was finished and not left
    // behind the splash.
    MainActivity signedIn = main();
    waitFor(() -> app.activity instanceof SplashActivity);
    assertFalse(HttpRequester.haveCookies());
    assertNull(EitvApplication.application.user);
    assertTrue(signedIn.isFinishing());
    assertTrue(app.activity instanceof SplashActivity);
  }

  @Test
  public void inGuideOnlyModeSignOutOpensThePortalMembersAndAMemberOpensItsPortal() throws Exception {
    // an instance whose only menu entry is the guide
    Path dir = AppDriver.copyOfData();
    JsonObject data = JsonParser.parseString(Files.readString(dir.resolve("info.json"))).getAsJsonObject();
    JsonArray menu = data.getAsJsonObject("instance_info").getAsJsonArray("menu_items");
    // Walks backwards so that removing an entry does not shift entries still to be checked.
    for (int i = menu.size() - 1; i >= 0; i--) {
      if (!menu.get(i).getAsJsonObject().get("url").getAsString().equals("/guide")) menu.remove(i);
    }
    Files.writeString(dir.resolve("info.json"), data.toString());
    // The first driver is stopped before the edited data gets a driver of its own.
    app.stop();
    app = new AppDriver(dir);
    app.launch(); // the guide plays its channel at once
    assertTrue(app.activity instanceof PlayerActivity);
    // Presses back at most three times, stopping as soon as an alert dialog is showing.
    for (int i = 0; i < 3 && (ShadowAlertDialog.getLatestAlertDialog() == null
        || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) app.press("back");
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // exit
    waitFor(() -> app.activity instanceof AppMembersActivity && app.findText("Campus TV") != null);
    assertNull(EitvApplication.application.instance); // the portal's session is gone
    GridView grid = app.activity.findViewById(R.id.grid_view_app_members);
    assertEquals(5, grid.getAdapter().getCount()); // from the first page on, three pages of two
    // Position 1 of the grid is the member the stub lists as City Sports.
    grid.performItemClick(grid.getChildAt(1), 1, 1); // City Sports
    Intent next = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // Choosing a member switches the request layer to that member's server before MainActivity
    // starts.
    assertEquals("sports", HttpRequester.SERVER);
  }
}
