/*
 * Runs the whole app under Robolectric on a landscape TV configuration to check the home screen:
 * which first screen appears for a given menu and home reply, how carousel rows page, how cards
 * open content, and how the menu, the back key and a retry change MainActivity's fragment stack.
 * Each test builds an AppDriver over a data directory, either the shared one or a copy rewritten
 * by data(). It launches the app, drives keys or clicks, and calls idle so posted work and replies
 * land before it asserts. top() reads the last entry of the stack and row() reads the first, so
 * row() always searches the home MainFragment even while other screens are open above it.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import app.browse.MediaRowLoader;
import app.tv.list.ContentGridPresenter;
import app.tv.list.MediaItemViewHolder;
import app.ui.ActionOwnerFragment;
import app.ui.CategoryFragment;
import app.ui.ChannelFragment;
import app.ui.ChannelListFragment;
import app.ui.EmptyHomeFragment;
import app.ui.MainFragment;
import app.ui.SearchFragment;
import app.ui2.MessageDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.vntplay.R;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import retrofit2.Response;

/**
 * The home screen: the first menu page or the home rows, next pages, the empty home, the top menu,
 * opening content, back and exit, the guide-only instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
  /**
   * Holds the driver of the running test; each test assigns it, through launch or directly, before
   * tearDown uses it.
   */
  private AppDriver app;

  @After
  public void tearDown() {
    // Stops the launched app after every test, pass or fail, so no activity or reply carries over
    // into the next test.
    app.stop();
  }

  /** The stand-in data, with info.json's menu and home.json changed by edit. */
  private static Path data(String menuUrl, Consumer<JsonObject> home) throws Exception {
    // Works on a copy, so the shared data directory stays unchanged for the other tests.
    Path dir = AppDriver.copyOfData();
    JsonObject info = JsonParser.parseString(Files.readString(dir.resolve("info.json"))).getAsJsonObject();
    JsonArray menu = new JsonArray();
    // Keeps only the menu items whose url equals menuUrl exactly, so the app starts on that one
    // entry; for example data("/home", ...) leaves just the home entry, and a url matching nothing
    // leaves an empty menu.
    for (JsonElement item : info.getAsJsonObject("instance_info").getAsJsonArray("menu_items")) {
      if (item.getAsJsonObject().get("url").getAsString().equals(menuUrl)) {
        menu.add(item);
      }
    }
    // JsonObject.add replaces the menu_items member already present, so the filtered array takes
    // the place of the full one.
    info.getAsJsonObject("instance_info").add("menu_items", menu);
    Files.writeString(dir.resolve("info.json"), info.toString());
    JsonObject homeJson = JsonParser.parseString(Files.readString(dir.resolve("home.json"))).getAsJsonObject();
    // The edit changes homeJson in place; a no-op edit such as h -> {} still writes home.json
    // back, only in compact form.
    home.accept(homeJson);
    Files.writeString(dir.resolve("home.json"), homeJson.toString());
    return dir;
  }

  /** Opens the app and leaves touch mode, as a TV remote does, so the D-pad moves focus to cards. */
  private void launch(Path data) throws Exception {
    // launch returns the driver itself, so app is assigned and started in one step.
    app = new AppDriver(data).launch();
    ((MainFragment) top()).getRowsSupportFragment().getVerticalGridView().requestFocusFromTouch();
    // Lets the focus change settle before the test sends its first key.
    app.idle(500);
  }

  private MainActivity main() {
    return (MainActivity) app.activity;
  }

  private Fragment top() {
    // Screens are pushed at the end of the stack, so peekLast is the one shown now.
    return (Fragment) main().fragmentStack.peekLast();
  }

  private ListRow row(String header) {
    // peekFirst is the home MainFragment at the bottom of the stack, so the search stays on the
    // home rows while another screen is on top.
    ArrayObjectAdapter rows = ((MainFragment) main().fragmentStack.peekFirst()).rowsAdapter;
    for (int i = 0; i < rows.size(); i++) {
      Row row = (Row) rows.get(i);
      // Rows with no header item are skipped; the first row whose header name matches exactly is
      // returned.
      if (row.getHeaderItem() != null && header.equals(row.getHeaderItem().getName())) {
        return (ListRow) row;
      }
    }
    // Returning null for a missing header lets tests check a row's presence with assertNotNull.
    return null;
  }

  @Test
  public void firstMenuPageShowsItsRowsAndLoadsTheNextPage() throws Exception {
    // The shared data directory, read as it is.
    launch(Path.of("stubs/data"));
    assertTrue(top() instanceof MainFragment);
    app.press("down"); // from the slider to the first carousel
    assertNotNull(app.findText("New Releases"));
    assertNotNull(app.findText("Mountain Journey"));
    assertNotNull(row("Drama"));
    assertNotNull(row("Watch Next"));
    // the carousel has 8 videos, 4 a page: binding the last card of page 1 appends page 2
    for (int i = 0; i < 5; i++) {
      // Five presses move focus from the first card to the sixth, past the fourth, so the first
      // page's last card has been bound and the next page appended: 4 + 4 gives the 8 asserted
      // below.
      app.press("right");
    }
    assertEquals(8, row("New Releases").getAdapter().size());
    assertNotNull(app.findText("Night Shift"));
  }

  @Test
  public void aCarouselKeepsItsCardsWhenANextPageFailsOrHoldsNothingToShow() throws Exception {
    launch(Path.of("stubs/data"));
    ListRow releases = row("New Releases");
    // getPresenter(null) reaches the row's single card presenter; its bindListener is the loader
    // that fetches next pages, taken here so the test can hand it replies directly.
    MediaRowLoader loader = (MediaRowLoader) ((ContentGridPresenter) releases.getAdapter().getPresenter(null)).bindListener;
    assertEquals(4, releases.getAdapter().size());
    // Calls the loader's failure callback directly, with a null Call, as if the request had
    // failed.
    loader.onFailure(null, new IOException("offline")); // the next page's request failed
    app.idle(1000);
    assertEquals(4, releases.getAdapter().size()); // the first page is not added again
    PageMedia archives = new PageMedia(); // a next page of archives only, which rows leave out
    archives.medias = new LinkedList<>(List.of(new PageMediaItem()));
    archives.medias.getFirst().type = "archive";
    archives.pagination = new Pagination();
    // Page 2 as the current page, so the reply reads as the page after the first one.
    archives.pagination.current = 2;
    loader.onResponse(null, Response.success(archives));
    // The same row object is still in the adapter, neither replaced nor removed by a reply with
    // nothing to show.
    assertEquals(releases, row("New Releases"));
    assertEquals(4, releases.getAdapter().size());
  }

  @Test
  public void aCardBoundAgainForAnotherItemDropsTheLookOfTheItemsBefore() throws Exception {
    launch(Path.of("stubs/data"));
    // Built by hand so one view holder can be bound to three different items in turn, as happens
    // when cards are recycled.
    ContentGridPresenter cards = new ContentGridPresenter(main(), null); // as the categories row's
    HorizontalGridView grid = new HorizontalGridView(main());
    // The grid carries the row_content id and sits in a parent, so the presenter creates its card
    // as it would inside a real row.
    grid.setId(R.id.row_content);
    FrameLayout parent = new FrameLayout(main());
    parent.addView(grid);
    MediaItemViewHolder card = (MediaItemViewHolder) cards.onCreateViewHolder(parent);
    cards.onBindViewHolder(card, EitvApplication.application.categoryInfoList.list.get(0)); // inset on white
    GeneralMediaInfo blocked = new GeneralMediaInfo();
    blocked.type = "playlist";
    blocked.name = "Locked";
    blocked.playlist_blocked = true;
    cards.onBindViewHolder(card, blocked); // dimmed on black
    cards.onBindViewHolder(card, row("New Releases").getAdapter().get(0)); // a video
    // Padding, background and alpha are checked together, since each earlier binding changed one
    // of them and the video binding has to reset all three.
    assertEquals(0, card.image.getPaddingLeft());
    assertNull(card.image.getBackground());
    assertEquals(255, card.image.getImageAlpha());
  }

  @Test
  public void homeShowsMediasHomeChannelsChannelsAndCategories() throws Exception {
    // Only the home menu entry is kept, so the app opens on the rows of the home reply instead of
    // a page.
    app = new AppDriver(data("/home", h -> {})).launch();
    assertTrue(top() instanceof MainFragment);
    ArrayObjectAdapter rows = ((MainFragment) top()).rowsAdapter;
    // The first row holds the reply's medias; 7 is how many the data's home reply lists.
    assertEquals(7, ((ListRow) rows.get(0)).getAdapter().size()); // home medias
    assertNotNull(row("News 24"));
    assertNotNull(row("Kids Corner"));
    assertNotNull(row("Channels"));
    assertNotNull(row("Categories"));
    assertNotNull(app.findText("Mountain Journey"));
  }

  @Test
  public void homeReplyWithChannelsButNoMediasShowsTheChannelRows() throws Exception {
    app = new AppDriver(data("/home", h -> {})).launch();
    MainFragment home = (MainFragment) top();
    // medias is left null, so only the channels take part in the reply.
    Home reply = new Home(); // no "medias"
    // subList(1, 2) holds only the second guide channel, so exactly one channel row should be
    // added.
    reply.channels = new LinkedList<>(EitvApplication.application.guide.list.subList(1, 2));
    int rows = home.rowsAdapter.size();
    // Hands the reply straight to the fragment's callback, as Retrofit would.
    home.onResponse(null, Response.success(reply));
    // One channel gives one new row, appended after the existing ones, which is why the row at
    // index rows is read next.
    assertEquals(rows + 1, home.rowsAdapter.size());
    assertEquals("Movie Classics", ((ListRow) home.rowsAdapter.get(rows)).getHeaderItem().getName());
  }

  @Test
  public void aPageWhoseOnlyTunerRowHasNoChannelsGoesOnToHome() throws Exception {
    // Starts from the first page only, whose items are then replaced by a single tuner carousel.
    Path dir = data("/pages/1", h -> {});
    JsonObject pages = JsonParser.parseString(Files.readString(dir.resolve("pages.json"))).getAsJsonObject();
    JsonArray items = new JsonArray();
    items.add(JsonParser.parseString("{\"id\": \"14\", \"page_item_type\": \"carousel\", \"page_item_text\": \"Antenna\","
        + " \"position\": 1, \"page_item_values\": {\"carousel_display_text\": true, \"carousel_num_items\": 5,"
        + " \"carousel_type\": \"default\", \"carousel_collection_type\": \"custom\","
        + " \"carousel_custom_collection_type\": \"hdhomerun\"}}"));
    // add replaces the page's page_items, so the tuner row is the page's only row.
    pages.getAsJsonArray("pages").get(0).getAsJsonObject().add("page_items", items);
    Files.writeString(dir.resolve("pages.json"), pages.toString());
    app = new AppDriver(dir).launch(); // no tuner: no channels for its row
    assertNotNull(row("Channels")); // the home rows
  }

  @Test
  public void emptyHomeShowsTheSignInPrompt() throws Exception {
    // Empty _medias and _channels leave the home reply with nothing to show.
    app = new AppDriver(data("/home", h -> {
      h.add("_medias", new JsonArray());
      h.add("_channels", new JsonArray());
    })).launch();
    assertTrue(top() instanceof EmptyHomeFragment);
    assertNotNull(app.findText(app.activity.getString(R.string.empty_home_not_logged)));
    // The sign-in button of the empty home, clicked as the user would.
    app.activity.findViewById(R.id.empty_home_login_button).performClick();
    app.idle(1000);
    // Fully qualified because ActivationFragment is not imported.
    assertTrue(top() instanceof app.ui.ActivationFragment);
  }

  @Test
  public void topMenuButtonsOpenTheirScreens() throws Exception {
    launch(Path.of("stubs/data"));
    MainActivity main = main();
    app.press("up"); // from the top row to the menu
    assertTrue(main.homeItem.isFocused());
    // Right from the home button moves focus to the next menu button, which Enter opens as search.
    app.press("right");
    app.press("enter");
    assertTrue(top() instanceof SearchFragment);
    main.systemItem.performClick();
    app.idle(1000);
    assertTrue(top() instanceof ActionOwnerFragment);
    main.channelsItem.performClick();
    app.idle(1000);
    assertTrue(top() instanceof ChannelListFragment);
    main.homeItem.performClick();
    app.idle(1000);
    assertTrue(top() instanceof MainFragment);
    // The home button pops every screen opened above home, leaving only the home fragment.
    assertEquals(1, main.fragmentStack.size());
    main.watchTvItem.performClick();
    app.idle(1000);
    // The driver follows the newest activity, so app.activity is now the started player.
    assertTrue(app.activity instanceof PlayerActivity);
    // The player receives channel "1", the first channel of the guide.
    assertEquals("1", ((ChannelInfo) app.activity.getIntent().getSerializableExtra("channel_info")).id);
  }

  @Test
  public void cardsOpenTheirContent() throws Exception {
    launch(Path.of("stubs/data"));
    MainActivity main = main();
    app.press("enter"); // the slider's first card, /videos/101
    assertTrue(app.activity instanceof MediaDetailsActivity);
    assertNotNull(app.activity.getIntent().getSerializableExtra("media_info"));
    // Finishing the started activity returns to MainActivity, where the next presses land.
    app.activity.finish();
    app.idle(300);
    app.press("right"); // /channels/1, a live channel
    app.press("enter");
    assertTrue(app.activity instanceof PlayerActivity);
    app.activity.finish();
    app.idle(300);
    app.press("right"); // /playlists/1
    app.press("enter");
    assertTrue(app.activity instanceof MediaDetailsActivity);
    assertNotNull(app.activity.getIntent().getSerializableExtra("playlist_info"));
    app.activity.finish();
    app.idle(300);
    // All three openings came back to the same MainActivity instance.
    assertEquals(main, app.activity);
    SliderItems page = new SliderItems();
    page.url = "/pages/1";
    // Opening a page url pushes a second MainFragment onto the stack; the second argument is left
    // null.
    main.openItem(page, null);
    app.idle(1500);
    assertEquals(2, main.fragmentStack.size());
    assertTrue(top() instanceof MainFragment);
    // Returns to home before each opening, so every check sees one screen above home.
    main.popToHome();
    main.openItem(EitvApplication.application.categoryInfoList.list.get(0), null);
    app.idle(1500);
    assertTrue(top() instanceof CategoryFragment);
    main.popToHome();
    SliderItems kids = new SliderItems();
    kids.url = "/channels/3"; // Kids Corner, not live: its channel page
    main.openItem(kids, null);
    app.idle(1500);
    assertTrue(top() instanceof ChannelFragment);
  }

  @Test
  public void aCardThatShowedABlockedPlaylistShowsTheNextMediaUndimmed() throws Exception {
    app = new AppDriver(Path.of("stubs/data")).launch();
    SliderItems kids = new SliderItems();
    kids.url = "/channels/3"; // its medias row, after the banner
    main().openItem(kids, null);
    app.idle(1500);
    // Row 1 is the channel's medias row; row 0 is the banner.
    ObjectAdapter medias = ((ListRow) ((ChannelFragment) top()).rowsAdapter.get(1)).getAdapter();
    Presenter cards = medias.getPresenter(medias.get(0));
    // A standalone grid with the row_content id serves as the parent for a card built by hand.
    HorizontalGridView row = new HorizontalGridView(app.activity);
    row.setId(R.id.row_content);
    Presenter.ViewHolder holder = cards.onCreateViewHolder(row);
    ImageView image = holder.view.findViewById(R.id.general_media_item_image);
    ((GeneralMediaInfo) medias.get(0)).playlist_blocked = true;
    cards.onBindViewHolder(holder, medias.get(0));
    // A blocked card draws its image with a lowered alpha; 255 below is fully opaque.
    assertEquals(63, image.getImageAlpha());
    cards.onUnbindViewHolder(holder); // recycled for the next card
    cards.onBindViewHolder(holder, medias.get(1));
    assertEquals(255, image.getImageAlpha());
    assertNull(image.getBackground());
  }

  @Test
  public void homeFromTheMenuLeavesEveryOpenedScreen() throws Exception {
    app = new AppDriver(Path.of("stubs/data")).launch();
    MainActivity main = main();
    // Two pages and then a category are pushed, so home plus three screens gives the 4 asserted
    // below.
    for (String url : new String[] {"/pages/1", "/pages/2"}) {
      SliderItems page = new SliderItems();
      page.url = url;
      main.openItem(page, null);
      app.idle(1500);
    }
    main.openItem(EitvApplication.application.categoryInfoList.list.get(0), null);
    app.idle(1500);
    assertEquals(4, main.fragmentStack.size());
    main.homeItem.performClick();
    app.idle(1000);
    assertEquals(1, main.fragmentStack.size());
    // Besides the stack shrinking, the fragment container must show the home fragment again.
    assertEquals(main.fragmentStack.peekFirst(), main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
  }

  @Test
  public void aMainScreenRestartedByRetryTakesTheLoadingViewsForItself() throws Exception {
    app = new AppDriver(Path.of("stubs/data")).launch();
    MainActivity first = main();
    // Calls the result handler directly, with request code 1, RESULT_OK and retry set, which
    // restarts the main screen.
    first.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("retry", true)); // the error screen's retry
    // A long wait, so the new activity can start and load its home.
    app.idle(5000);
    assertNotSame(first, app.activity);
    // progressBar and loadingBackground are static and shared across instances; each must point at
    // a view of the new activity, not of the finished one.
    assertSame(app.activity.findViewById(R.id.main_progress_bar), MainActivity.progressBar);
    assertSame(app.activity.findViewById(R.id.fragment_container_loading_background), MainActivity.loadingBackground);
  }

  @Test
  public void backWalksBackAndLastAsksToExit() throws Exception {
    app = new AppDriver(Path.of("stubs/data")).launch();
    MainActivity main = main();
    // Pushes a category so the first back press has a screen to leave.
    main.openItem(EitvApplication.application.categoryInfoList.list.get(0), null);
    app.idle(1500);
    assertTrue(top() instanceof CategoryFragment);
    app.press("back"); // leaves the category
    assertTrue(top() instanceof MainFragment);
    assertEquals(1, main.fragmentStack.size());
    MainFragment home = (MainFragment) top();
    // Down to the first carousel, then right to its second card.
    app.press("down");
    app.press("right");
    app.press("back"); // back to the row's first card
    // Back first brings focus to the row's first card, so the selected row stays at 1.
    assertEquals(1, home.getSelectedPosition());
    app.press("back"); // back to the first row
    assertEquals(0, home.getSelectedPosition());
    // No dialog yet: the earlier back presses only moved focus.
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("CUSTOM_DIALOG") == null);
    app.press("back"); // nothing left: the exit question
    MessageDialogFragment dialog =
        (MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("CUSTOM_DIALOG");
    // The dialog found by its tag shows the exit question.
    assertEquals(main.getString(R.string.exit_application_confirm), dialog.messageView.getText().toString());
    dialog.okButton.performClick();
    // Confirming finishes the activity, which ends the app.
    assertTrue(main.isFinishing());
  }

  @Test
  public void guideOnlyInstanceOpensTheGuide() throws Exception {
    // Only the guide menu entry is kept, so the instance is guide-only.
    app = new AppDriver(data("/guide", h -> {})).launch();
    // the guide hands on to the player on the saved channel, still in guide-only mode
    assertTrue(app.activity instanceof PlayerActivity);
    // The default is false, so a missing extra fails the check.
    assertTrue(app.activity.getIntent().getBooleanExtra("is_guide_only", false));
  }
}
