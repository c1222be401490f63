/*
 * Drives the details screen under Robolectric in a TV-sized landscape configuration. It reaches
 * the screen either by D-pad presses from the home screen or through open(), which hands a home
 * card to MainItemClickListener as a click would. Every test uses its own AppDriver over the
 * stubs/data files: @Before leaves touch mode so focus moves as it does with a remote, and @After
 * restores touch mode and stops the driver. Playback never runs here. The tests read the Intent
 * the screen starts for PlayerActivity and check its extras, or they check that nothing was
 * started and a dialog appeared instead.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import app.ui2.MessageDialogFragment;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.vntplay.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Media and playlist details: title, image, description, play and resume, the description page,
 * the playlist's medias row page by page, the unavailable media and the locked paid media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaDetailsTest {
  /**
   * JUnit builds a new instance for each test method, so each test gets a fresh driver and
   * launches its own app against the same data directory.
   */
  private final AppDriver app = new AppDriver(Path.of("stubs/data"));

  @Before
  public void leaveTouchMode() {
    // a TV has no touch mode: D-pad focus goes to buttons and cards as on the device
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
  }

  @After
  public void tearDown() {
    // Touch mode belongs to the instrumentation, not to this test, so it is put back before the
    // driver stops; otherwise later test classes would run without touch mode.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    app.stop();
  }

  /** Opens "collection/id" from the home screen as a clicked card does (MainItemClickListener). */
  private MediaDetailsActivity open(String ref, String type) throws Exception {
    // The launch only happens when no screen is up yet, so a test can call open() a second time
    // after finishing the details; app.activity must then be the home screen, because the cast
    // below requires a MainActivity.
    if (app.activity == null) {
      app.launch();
    }
    GeneralMediaInfo card = new GeneralMediaInfo();
    // ref must hold one slash: "videos/102" gives collection "videos" and id "102". Without a
    // slash the index [1] throws ArrayIndexOutOfBoundsException.
    card.collection = ref.split("/")[0];
    card.id = ref.split("/")[1];
    card.type = type;
    // Only collection, id and type are set on the card, so the title and description the tests
    // find later must come from the details screen's own fetch.
    new MainItemClickListener((MainActivity) app.activity, 0).onItemClicked(null, card, null, null);
    // The screen gets time to fetch and bind before show(). The returned cast throws
    // ClassCastException if the click opened some other screen.
    app.idle(2000);
    app.show();
    return (MediaDetailsActivity) app.activity;
  }

  /** The remote's OK key on the focused view; what it starts is left to the caller. */
  private void ok(MediaDetailsActivity details) {
    // Both the DOWN and the UP events go to the activity, because a view completes its click on
    // the key's release, not on the press.
    details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
  }

  /** The player intent the details screen started last (the player itself is not run here). */
  private Intent playerStarted(MediaDetailsActivity details) {
    // getNextStartedActivity takes the intent off Robolectric's queue, so the next call returns
    // the following start. The asserts make a missing start or a wrong target fail here, not in
    // the caller.
    Intent intent = shadowOf(details).getNextStartedActivity();
    assertNotNull(intent);
    assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private String dialogMessage(MediaDetailsActivity details) {
    MessageDialogFragment dialog = (MessageDialogFragment) details.getSupportFragmentManager().findFragmentByTag("CUSTOM_DIALOG");
    // null means no dialog with that tag is showing, so an assertEquals against a message string
    // also fails when no dialog appeared.
    return dialog == null ? null : dialog.messageView.getText().toString();
  }

  @Test
  public void mediaShowsItsDetailsAndPlays() throws Exception {
    app.launch();
    app.press("down"); // from the menu to the slider
    app.press("enter"); // its first card, /videos/101
    app.show();
    MediaDetailsActivity details = (MediaDetailsActivity) app.activity;
    assertNotNull(app.findText("Mountain Journey"));
    assertNotNull(app.findText("A trek across three mountain ranges."));
    assertNotNull(app.findText("30min"));
    assertNotNull(app.findText("Documentary")); // its category path
    assertNotNull(((ImageView) details.findViewById(R.id.details_thumb)).getDrawable());
    // A media that has never been watched offers only Watch, so the resume button is GONE.
    assertEquals(View.GONE, details.watchFromLastButton.getVisibility());
    app.press("down"); // from the description to the buttons (Back is nearest)
    app.press("left"); // Watch
    assertTrue(details.watchNowButton.isFocused());
    ok(details);
    Intent play = playerStarted(details);
    assertEquals("101", ((GeneralMediaInfo) play.getSerializableExtra("media_info")).id);
    // The default is true, so this check also fails when the extra is missing, not only when it is
    // set to true.
    assertFalse(play.getBooleanExtra("play_from_last_position", true));
  }

  @Test
  public void watchedMediaResumesFromItsLastPosition() throws Exception {
    MediaDetailsActivity details = open("videos/102", "video");
    assertNotNull(app.findText("City Lights"));
    details.watchNowButton.performClick();
    Intent play = playerStarted(details);
    // the player sends the position it reached (minute 10), then closes
    HttpURLConnection c = (HttpURLConnection) new URL(HttpRequester.SERVER_ADDR_HTTP + "videos/102/views.json").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    c.getOutputStream().write("{\"name\":\"MediaViewsStart\",\"played\":\"true\",\"time\":600}".getBytes(StandardCharsets.UTF_8));
    // Reading the response code sends the request. The 200 confirms the position was stored before
    // the screen learns that the player closed.
    assertEquals(200, c.getResponseCode());
    // Robolectric hands the player intent's result back to the details screen. The refetch that
    // reveals the resume button depends on this result.
    shadowOf(details).receiveResult(play, Activity.RESULT_OK, new Intent());
    app.idle(1500); // the details fetch the media again
    assertEquals(View.VISIBLE, details.watchFromLastButton.getVisibility());
    assertNotNull(app.findText(details.getString(R.string.watch_from_beginning)));
    details.watchFromLastButton.performClick();
    play = playerStarted(details);
    assertEquals("102", ((GeneralMediaInfo) play.getSerializableExtra("media_info")).id);
    // Resuming passes the whole media under general_media as well as the media_info extra.
    assertNotNull(play.getSerializableExtra("general_media"));
    assertTrue(play.getBooleanExtra("play_from_last_position", false));
    // opened again later, the details offer to resume at once
    details.finish();
    app.idle(500);
    // After finish the details are opened again from the home screen, and the resume button must
    // show without any new playback.
    details = open("videos/102", "video");
    assertEquals(View.VISIBLE, details.watchFromLastButton.getVisibility());
  }

  @Test
  public void descriptionOpensTheDescriptionPage() throws Exception {
    app.launch();
    app.press("down");
    app.press("enter"); // /videos/101
    assertTrue(app.activity instanceof MediaDetailsActivity);
    // On arrival the description holds focus, so enter opens the description page rather than
    // pressing a button.
    assertTrue(((MediaDetailsActivity) app.activity).description.isFocused());
    app.press("enter"); // "more": the whole description
    app.show();
    assertTrue(app.activity instanceof MediaDescriptionActivity);
    assertNotNull(app.findText("Mountain Journey"));
    assertNotNull(app.findText("A trek across three mountain ranges."));
  }

  @Test
  public void playlistShowsItsMediasRowPageByPage() throws Exception {
    app.launch();
    app.press("down");
    app.press("right");
    app.press("right");
    app.press("enter"); // the slider's third card, /playlists/1
    app.show();
    MediaDetailsActivity details = (MediaDetailsActivity) app.activity;
    assertNotNull(app.findText("Weekend Marathon"));
    assertNotNull(app.findText("Seven titles for a long weekend."));
    assertNotNull(app.findText("7 Episodes"));
    // 7 medias, 3 a page: binding the last loaded card asks for the next page
    ObjectAdapter medias = ((ListRow) details.mediaListFragment.rowsAdapter.get(0)).getAdapter();
    app.press("down"); // the buttons
    app.press("down"); // the row's first card
    // Four presses move from card 1 to card 5. With 3 cards a page, pages hold 1–3, 4–6 and 7, so
    // reaching the loaded end twice brings all 7 cards.
    for (int i = 0; i < 4; i++) {
      app.press("right");
    }
    app.show();
    assertEquals(7, medias.size());
    assertEquals("Morning Run", ((GeneralMediaInfo) medias.get(6)).name);
    TextView card = app.findText("Harbor Days"); // the row's cards stand on the screen
    int[] xy = new int[2];
    card.getLocationOnScreen(xy);
    // The card's screen y plus its height must stay within the window's height, which keeps the
    // row from being pushed off the bottom.
    assertTrue(xy[1] + card.getHeight() <= details.getWindow().getDecorView().getHeight());
    ok(details); // the fifth card, Harbor Days
    Intent play = playerStarted(details);
    assertEquals("108", ((GeneralMediaInfo) play.getSerializableExtra("media_info")).id);
    // A media played from the row also carries its playlist, here the playlist with id 1.
    assertEquals("1", ((Playlist) play.getSerializableExtra("playlist_info")).playlistInfo.id);
    details.returnButton.performClick(); // one back leaves the playlist, its row with it
    app.idle(500);
    assertTrue(details.isFinishing());
  }

  @Test
  public void unavailableMediaShowsTheDialogAndDoesNotPlay() throws Exception {
    // an archive: the players cannot open it
    MediaDetailsActivity details = open("archives/115", "archive");
    assertNotNull(app.findText("Old Broadcasts"));
    assertNotNull(app.findText(details.getString(R.string.view_archive)));
    details.watchNowButton.performClick();
    app.idle(500);
    // The dialog replaces the player start. peekNextStartedActivity only looks at the queue, so
    // nothing is consumed.
    assertEquals(details.getString(R.string.unavailable_media_unsupported), dialogMessage(details));
    assertNull(shadowOf(details).peekNextStartedActivity());
  }

  @Test
  public void playlistInOrderKeepsTheNextMediasLocked() throws Exception {
    MediaDetailsActivity details = open("playlists/2", "playlist");
    ObjectAdapter medias = ((ListRow) details.mediaListFragment.rowsAdapter.get(0)).getAdapter();
    // In this ordered playlist the data marks the second media playlist_blocked. The click goes
    // straight to the screen's item handler, without moving focus.
    assertTrue(((GeneralMediaInfo) medias.get(1)).playlist_blocked);
    details.onItemClicked(null, medias.get(1), null, null);
    app.idle(500);
    assertEquals(details.getString(R.string.unavailable_media_playlist_blocked), dialogMessage(details));
    assertNull(shadowOf(details).peekNextStartedActivity());
  }

  @Test
  public void paidMediaShowsItsPaymentCodeAndStaysLocked() throws Exception {
    MediaDetailsActivity details = open("videos/103", "video");
    assertNotNull(app.findText("The Last Heist"));
    // A paid media swaps its buttons for the blocked panel, which holds a QR code and a message
    // that names the media's path.
    assertEquals(View.VISIBLE, details.blockedContent.getVisibility());
    assertNotNull(details.qrCodeImage.getDrawable());
    assertTrue(details.blockedMessage.getText().toString().contains("videos/103"));
    assertEquals(View.GONE, details.watchNowButton.getVisibility());
    assertEquals(View.GONE, details.watchFromLastButton.getVisibility());
    details.watchNowButton.performClick(); // no listener: billing answered unpaid
    assertNull(shadowOf(details).peekNextStartedActivity());
  }
}
