/*
 * Runs the whole app through AppDriver against the stubs/data server at TV size. JUnit makes a new
 * instance per test, so each test gets a fresh driver and launches it. It then reaches a category,
 * a channel or the search screen as a user or the home screen would. Checks read MainActivity's
 * fragmentStack, the adapters of the shown fragment and the visible texts. One test rewrites a
 * copy of the data before launching, and tearDown stops every screen and the server.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import app.browse.CategoryPager;
import app.browse.VerticalGridItemPresenter;
import app.tv.list.ContentGridPresenter;
import app.ui.CategoryFragment;
import app.ui.ChannelFragment;
import app.ui.MainFragment;
import app.ui.SearchFragment;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import retrofit2.Response;

/** A category's grid, a channel's page, and search from the on-screen keyboard and voice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseSearchTest {
  /**
   * Built together with the test instance, so its server is already running; a test that replaces
   * it must stop this one first.
   */
  private AppDriver app = new AppDriver(Path.of("stubs/data"));

  @After
  public void tearDown() {
    app.stop();
  }

  private MainActivity main() {
    return (MainActivity) app.activity;
  }

  /** Opens a category the way a category card of the home screen does. */
  private void openCategory(String name) throws Exception {
    app.launch();
    // Every category with a matching name is opened, and the grid opened last is the one peekLast
    // returns.
    for (Category.CategoryInfo c : EitvApplication.application.categoryInfoList.list) {
      if (c.name.equals(name)) {
        main().openItem(c, null);
      }
    }
    app.idle(3000);
  }

  /** Opens search from the menu's search button and types the letters on the on-screen keyboard. */
  private SearchFragment search(String letters) throws Exception {
    app.launch();
    // a TV remote leaves touch mode, so the D-pad moves focus between keys and cards
    app.activity.findViewById(R.id.menu_item_search).requestFocusFromTouch();
    app.activity.findViewById(R.id.menu_item_search).performClick();
    app.idle(1000);
    for (char c : letters.toCharArray()) {
      // Keyboard keys have ids made of button_ and the letter, looked up by name; a letter with no
      // such id gives 0, findViewById returns null, and the click throws.
      int key = app.activity.getResources().getIdentifier("button_" + c, "id", app.activity.getPackageName());
      app.activity.findViewById(key).performClick();
      app.idle(300);
    }
    app.idle(2000);
    // The newest fragment is the last one in fragmentStack.
    return (SearchFragment) main().fragmentStack.peekLast();
  }

  @Test
  public void categoryShowsFourColumnsTitledWithItsNameAndPages() throws Exception {
    openCategory("Drama");
    CategoryFragment grid = (CategoryFragment) main().fragmentStack.peekLast();
    assertEquals("Drama", grid.getTitle());
    assertNotNull(app.findText("Drama"));
    assertEquals(4, ((VerticalGridItemPresenter) grid.getGridPresenter()).getNumberOfColumns());
    // 4 medias a page: the first page is the last row, so binding it loads the second page
    assertEquals(6, grid.adapter.size());
    assertNotNull(app.findText("Sky Garden"));
  }

  @Test
  public void aNextCategoryPageThatFailsHidesTheSpinner() throws Exception {
    openCategory("Drama");
    CategoryFragment grid = (CategoryFragment) main().fragmentStack.peekLast();
    // The pager is the grid presenter's bind listener; once the server is stopped, the page it
    // requests cannot arrive.
    CategoryPager pager = (CategoryPager) ((ContentGridPresenter) grid.adapter.getPresenter(null)).bindListener;
    app.server.stop(); // the network is gone
    // The data has only two pages, so this flag is reset to make binding the last card ask for
    // another.
    pager.category.pagination.last = false; // as if a third page followed
    pager.onBind(pager.category.medias.getLast()); // binding the last card asks for it
    assertEquals(View.VISIBLE, MainActivity.progressBar.getVisibility());
    app.idle(5000); // the app's requests try once more after 3 s
    assertEquals(View.GONE, MainActivity.progressBar.getVisibility());
  }

  @Test
  public void emptyCategoryGoesBackHome() throws Exception {
    openCategory("Music");
    // The Music grid is not kept: only the home fragment stays on the stack.
    assertEquals(1, main().fragmentStack.size());
    assertTrue(main().fragmentStack.peekLast() instanceof MainFragment);
  }

  @Test
  public void channelFromSearchShowsBannerMediasAndSubChannelRows() throws Exception {
    search("sci");
    app.activity.findViewById(R.id.button_i).requestFocus(); // the keyboard's right edge
    app.press("right"); // to the channel result
    app.press("enter");
    ChannelFragment page = (ChannelFragment) main().fragmentStack.peekLast();
    assertNotNull(app.findText("On-demand science, in sub-channels."));
    // Row 1 holds the channel's medias, and rows 2 and 3 hold its sub-channels in that order.
    assertEquals(5, ((ListRow) page.rowsAdapter.get(1)).getAdapter().size()); // two pages
    assertEquals("Earth", ((ListRow) page.rowsAdapter.get(2)).getHeaderItem().getName());
    assertEquals("Sky", ((ListRow) page.rowsAdapter.get(3)).getHeaderItem().getName());
    app.press("down");
    app.press("down"); // the Earth row binds its last card and loads its second page
    assertEquals(5, ((ListRow) page.rowsAdapter.get(2)).getAdapter().size());
  }

  @Test
  public void aChannelMediaPageOfOnlyUnshownMediasKeepsTheRowPaging() throws Exception {
    // The driver made at construction is stopped, so the new one on the edited copy can start its
    // own server.
    app.stop();
    Path data = AppDriver.copyOfData();
    // Science Hub's second page holds only archives, which the app leaves out; its third has one video
    Files.writeString(data.resolve("channels.json"), Files.readString(data.resolve("channels.json")).replace(
        "\"videos/113\", \"videos/109\"]", "\"videos/113\", \"archives/115\", \"archives/115\", \"archives/115\", \"archives/115\", \"videos/109\"]"));
    app = new AppDriver(data).launch();
    SliderItems science = new SliderItems();
    science.url = "/channels/6";
    main().openItem(science, null);
    app.idle(1500);
    ChannelFragment page = (ChannelFragment) main().fragmentStack.peekLast();
    ArrayObjectAdapter medias = (ArrayObjectAdapter) ((ListRow) page.rowsAdapter.get(1)).getAdapter();
    // Worked: the first page adds 4 cards, and the second holds only archives, so it adds 0 and
    // the size stays 4.
    assertEquals(4, medias.size()); // binding the last card brought the second page, which adds none
    // Notifying a changed range rebinds cards 0 to 3, and binding the last card requests the next
    // page.
    medias.notifyArrayItemRangeChanged(0, 4); // the cards are bound again; the last asks for the third page
    app.idle(1500);
    assertEquals(5, medias.size());
    assertEquals("109", ((GeneralMediaInfo) medias.get(4)).id); // Winter Tales
  }

  @Test
  public void aLiveChannelReplyWithoutMediasAddsNoMediaRow() throws Exception {
    app.launch();
    SliderItems kids = new SliderItems();
    kids.url = "/channels/3";
    main().openItem(kids, null);
    app.idle(1500);
    ChannelFragment page = (ChannelFragment) main().fragmentStack.peekLast();
    // Built by hand with no medias set and given to onResponse directly as the server's answer,
    // with the call passed as null.
    Channel reply = new Channel(); // a live channel whose reply has no "medias"
    reply.channelInfo = new ChannelInfo();
    reply.channelInfo.id = "3";
    reply.channelInfo.live_linear = true;
    reply.subchannels = new LinkedList<>();
    int rows = page.rowsAdapter.size();
    page.onResponse(null, Response.success(reply));
    // The row count must not change, because no media row is added for the missing list.
    assertEquals(rows, page.rowsAdapter.size());
  }

  @Test
  public void searchShowsMediaAndChannelRows() throws Exception {
    search("nig");
    assertNotNull(app.findText("Media"));
    assertNotNull(app.findText("Night Shift"));
    assertNotNull(app.findText("Channels"));
    assertNotNull(app.findText("Late Night"));
  }

  @Test
  public void aLetterTypedAndDeletedAtOnceSearchesAgainWithoutDoubledRows() throws Exception {
    SearchFragment search = search("nig");
    app.activity.findViewById(R.id.button_h).performClick(); // "nigh", cancelled at once by "nig"
    app.activity.findViewById(R.id.button_delete).performClick();
    app.idle(2000);
    // Two rows, one of medias and one of channels, show that "nig" was searched again and its rows
    // replaced the earlier ones rather than being added to them.
    assertEquals(2, search.resultsFragment.rowsAdapter.size());
  }

  @Test
  public void clearingTheTextStopsTheSearchAndTheSameTextSearchesAgain() throws Exception {
    search("ni");
    app.activity.findViewById(R.id.button_g).performClick(); // the search starts
    app.activity.findViewById(R.id.button_clear).performClick(); // and is cancelled at once
    app.idle(1000);
    // Clearing the text stopped the search that had started, so the progress bar is not visible.
    assertFalse(MainActivity.progressBar.getVisibility() == View.VISIBLE);
    for (char c : "nig".toCharArray()) {
      int key = app.activity.getResources().getIdentifier("button_" + c, "id", app.activity.getPackageName());
      app.activity.findViewById(key).performClick();
      app.idle(300);
    }
    app.idle(2000);
    // Retyping "nig" searches again, even though the same text was searched before.
    assertNotNull(app.findText("Night Shift"));
  }

  @Test
  public void underThreeLettersSendsNoSearch() throws Exception {
    SearchFragment search = search("");
    // Enter clicks the focused first key, so after b the text is AB, only two letters.
    app.press("enter"); // the keyboard has the focus on its first key
    app.activity.findViewById(R.id.button_b).performClick();
    app.idle(2000);
    assertNotNull(app.findText("AB"));
    // Two letters send no request: searchCall stays null, no rows are shown, and no "No results
    // found" message appears either.
    assertNull(search.searchCall);
    assertEquals(0, search.resultsFragment.rowsAdapter.size());
    assertNull(app.findText("No results found"));
  }

  @Test
  public void searchWithNoHitSaysNoResult() throws Exception {
    search("zzz");
    assertNotNull(app.findText("No results found"));
  }

  @Test
  public void voiceButtonTypesWhatWasSaid() throws Exception {
    // Granted before search opens, so the voice button can start recognition.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    search("");
    app.activity.findViewById(R.id.button_voice).performClick();
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("ocean")));
    // The latest recognizer is the one the voice button created; its result "ocean" becomes the
    // search text and finds Ocean Deep.
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    app.idle(2000);
    assertNotNull(app.findText("Ocean Deep"));
  }
}
