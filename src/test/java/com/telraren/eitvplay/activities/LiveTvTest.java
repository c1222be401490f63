/*
 * Runs the app's live TV paths under Robolectric: the channel grid with its preview player, the
 * parental PIN, the player's channel list and day guide, the guide activity, and a network tuner
 * found at launch. Tests start an AppDriver over the shared data or a copy rewritten by string
 * replaces or Gson, then move through helpers that follow the user's steps: signIn through the
 * system screen and activation, openChannels to ChannelListFragment, and openPlayer on to
 * PlayerActivity through the Live button. Some callbacks are called directly with crafted replies
 * to reach late or failed responses. HttpRequester and HomeRunGuideStore keep static state, so
 * tearDown clears it after every test as well as stopping the driver.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;
import app.epg.ChannelEpgFragment;
import app.media.adapters.EpgListAdapter;
import app.tv.list.EpgAdapter;
import app.tv.list.EpgChannelViewHolder;
import app.ui.ChannelListFragment;
import app.ui.EitvMediaPlayerFragment;
import app.ui.MainFragment;
import app.ui.PlayerTimerTask;
import app.ui2.MessageDialogFragment;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.hdhomerun.HomeRunGuideStore;
import com.telraren.vntplay.R;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.TunerServer;

/**
 * Live TV: the channel grid with its live preview and the parental PIN, the guide inside the
 * player and the guide screen, and a HDHomeRun tuner found on the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTvTest {
  /**
   * Holds the driver of the running test; each test or helper assigns it before tearDown uses it.
   */
  private AppDriver app;

  @After
  public void tearDown() {
    app.stop();
    HttpRequester.hdHomeRunIpAddress = ""; // statics, as in one process
    HttpRequester.USER_PROFILE_ID = "";
    // A sign-in leaves cookies in the shared requester, which would otherwise make the next test
    // start signed in.
    HttpRequester.cleanCookies();
    // Dropping the store makes the next test build its own guide store instead of reusing this
    // one's.
    HomeRunGuideStore.instance = null;
  }

  /** A copy of the stand-in data for an instance with HDHomeRun on and a tuner row on page 1. */
  private static Path tunerData() throws Exception {
    Path dir = AppDriver.copyOfData();
    String info = Files.readString(dir.resolve("info.json"));
    // A plain text replace: it matches only this exact spacing in info.json, and if the text
    // differs the flag silently stays false.
    Files.writeString(dir.resolve("info.json"), info.replace("\"app_hdhomerun_enabled\": false", "\"app_hdhomerun_enabled\": true"));
    JsonObject pages = JsonParser.parseString(Files.readString(dir.resolve("pages.json"))).getAsJsonObject();
    // The tuner carousel is appended after the page's own items, at position 5, so the page keeps
    // its other rows.
    pages.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("page_items").add(JsonParser.parseString(
        "{\"id\": \"14\", \"page_item_type\": \"carousel\", \"page_item_text\": \"Antenna\", \"position\": 5,"
            + " \"page_item_values\": {\"carousel_display_text\": true, \"carousel_num_items\": 5,"
            + " \"carousel_type\": \"default\", \"carousel_collection_type\": \"custom\","
            + " \"carousel_custom_collection_type\": \"hdhomerun\"}}"));
    Files.writeString(dir.resolve("pages.json"), pages.toString());
    return dir;
  }

  private static String names(java.util.List<ChannelInfo> list) {
    // Joins the names with commas, for example "Tuner Seven,Tuner Nine,News 24", so a test can
    // check the order with startsWith.
    return list.stream().map(c -> c.name).collect(Collectors.joining(","));
  }

  private MainActivity main() {
    return (MainActivity) app.activity;
  }

  /** Signs in as the platform's web page would activate the shown code, then picks "Alex". */
  private void signIn() throws Exception {
    // The system screen, where the sign-in button sits.
    main().systemItem.performClick();
    app.idle(1000);
    app.activity.findViewById(R.id.action_owner_sign_in).performClick();
    // Waits for the activation code to be requested and shown.
    app.idle(2000);
    // The test server activates the last code it issued, as the web page would after the user
    // typed it.
    app.server.activate(app.server.lastCode());
    // Polls for up to 40 times 500 ms until the profile list shows the name.
    for (int i = 0; i < 40 && app.findText("Alex") == null; i++) app.idle(500);
    View card = app.findText("Alex");
    while (!card.hasOnClickListeners()) card = (View) card.getParent();
    card.performClick();
    // Waits for the profile to be chosen and the session to load.
    app.idle(3000);
  }

  /** "Channels" from the top menu: the channel grid under the live preview. */
  private ChannelListFragment openChannels() throws Exception {
    main().channelsItem.performClick();
    app.idle(3000);
    // The screen just pushed is the last on the stack.
    return (ChannelListFragment) main().fragmentStack.peekLast();
  }

  /** Clicks the grid card of the channel named name. */
  private void clickChannel(ChannelListFragment channels, String name) throws Exception {
    // Only cards laid out on screen are children of the grid, so the channel has to be visible to
    // be found.
    ViewGroup grid = channels.rowsFragment.getView().findViewById(androidx.leanback.R.id.browse_grid);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View card = grid.getChildAt(i).findViewById(R.id.channel_list_item_card);
      // Each card's tag holds its ChannelInfo, matched here by name.
      if (name.equals(((ChannelInfo) card.getTag()).name)) {
        // The click goes to the item's main layout, where the click listener sits, not to the
        // inner card.
        grid.getChildAt(i).findViewById(R.id.channel_list_item_main_layout).performClick();
        app.idle(2000);
        return;
      }
    }
    // Fails the test when no visible card has that name.
    throw new AssertionError("no card " + name);
  }

  private void typePin(Dialog d, String pin) throws Exception {
    AppDriver.typePin(d, pin);
    // Waits for the PIN to be checked and the dialog to react.
    app.idle(2000);
  }

  /** Signed in, the channel grid open. */
  private ChannelListFragment signedInChannels() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    // Constructed and launched in two steps, so the same driver can also be reached through app
    // before the launch.
    app.launch();
    signIn();
    return openChannels();
  }

  @Test
  public void channelsShowTheGridWithALivePreviewAndProgramLabels() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    app.launch();
    ChannelListFragment channels = openChannels();
    // The grid starts playing its first channel without a click.
    assertEquals("News 24", channels.currentChannel.name); // the first channel plays at once
    assertNotNull(channels.playerFragment);
    assertNotNull(app.findText("News 24"));
    assertNotNull(app.findText(channels.currentProgram.title));
    clickChannel(channels, "Movie Classics");
    assertEquals("Movie Classics", channels.currentChannel.name);
    assertNotNull(app.findText("Movie Classics"));
    assertNotNull(app.findText(channels.currentProgram.title));
    // The preview now streams channel 2's playlist.
    assertTrue(channels.playerFragment.streamUrl.contains("channels/2/playlist.m3u8"));
  }

  @Test
  public void aChannelThatIsNotLiveShowsItsLabelsWithoutASpinner() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    app.launch();
    ChannelListFragment channels = openChannels();
    // Only id and name are set, so the channel has none of the fields of a live linear channel.
    ChannelInfo kids = new ChannelInfo(); // not live linear
    kids.id = "3";
    kids.name = "Kids Corner";
    channels.playChannel(kids); // as a click on its card does
    assertEquals("Kids Corner", channels.channelNameText.getText().toString());
    // The main progress bar is not left showing for a channel that does not stream.
    assertFalse(MainActivity.progressBar.getVisibility() == View.VISIBLE);
  }

  @Test
  public void aSignedLinkThatComesAfterAnotherChannelWasChosenIsNotPlayed() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    app.launch();
    ChannelListFragment channels = openChannels(); // News 24 plays
    // A one-slot array lets the anonymous callback store the reply for later use.
    retrofit2.Response<?>[] late = new retrofit2.Response<?>[1];
    // Requests channel 1's signed link with a callback that keeps the reply instead of passing it
    // on.
    retrofit2.Call<?> newsLink = HttpRequester.requestSignedLink(new retrofit2.Callback<Object>() {
      @Override
      public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
        late[0] = response; // held back, as a slow reply
      }

      @Override
      public void onFailure(retrofit2.Call<Object> call, Throwable t) {}
    }, "channels", "1");
    app.idle(1000);
    clickChannel(channels, "Movie Classics");
    // The old reply is given to the grid only after Movie Classics was chosen, together with its
    // own call.
    channels.onResponse(newsLink, late[0]); // News 24's link comes now
    app.idle(1000);
    // The stream is still Movie Classics': the late link for channel 1 did not replace it.
    assertTrue(channels.playerFragment.streamUrl.contains("channels/2/playlist.m3u8"));
  }

  @Test
  public void aParentalChannelAsksThePinFirstAndAgainWhenItExpires() throws Exception {
    ChannelListFragment channels = signedInChannels();
    clickChannel(channels, "Late Night");
    Dialog pin = ShadowDialog.getLatestDialog();
    assertTrue(pin.isShowing());
    assertEquals("News 24", channels.currentChannel.name); // nothing plays before the PIN
    typePin(pin, "1234");
    // The right PIN closes the dialog and lets the channel play.
    assertTrue(!pin.isShowing());
    assertEquals("Late Night", channels.currentChannel.name);
    // After Hours is the program Late Night shows now.
    assertNotNull(app.findText("After Hours"));

    clickChannel(channels, "News 24");
    clickChannel(channels, "Late Night"); // within the user's PIN expiry (600 s): no PIN
    // The latest dialog is still the first one, so no new PIN dialog opened.
    assertEquals(pin, ShadowDialog.getLatestDialog());
    assertEquals("Late Night", channels.currentChannel.name);
    EitvApplication.application.parentalPinVerifiedAt -= 601000; // as if 601 s had passed
    clickChannel(channels, "News 24");
    clickChannel(channels, "Late Night");
    // Past the expiry a new PIN dialog shows.
    assertTrue(ShadowDialog.getLatestDialog() != pin && ShadowDialog.getLatestDialog().isShowing());
    // The previous channel keeps playing until the new PIN is typed.
    assertEquals("News 24", channels.currentChannel.name);
  }

  @Test
  public void aWrongPinKeepsTheChannelLocked() throws Exception {
    ChannelListFragment channels = signedInChannels();
    clickChannel(channels, "Late Night");
    Dialog pin = ShadowDialog.getLatestDialog();
    typePin(pin, "9999");
    // The dialog stays open after a wrong PIN.
    assertTrue(pin.isShowing());
    assertEquals(app.activity.getString(R.string.incorrect_pin),
        ((android.widget.TextView) pin.findViewById(R.id.parental_control_error_message)).getText().toString());
    // The channel playing before the click keeps playing.
    assertEquals("News 24", channels.currentChannel.name);
  }

  /** From the channel grid's "Live" button to the full-screen player of the playing channel. */
  private PlayerActivity openPlayer(Path data) throws Exception {
    app = new AppDriver(data);
    app.launch();
    // The Live button opens the full-screen player of the playing channel; 4 s lets it start.
    openChannels().liveButton.performClick();
    app.idle(4000);
    return (PlayerActivity) app.activity;
  }

  @Test
  public void playerControlsOpenTheChannelListWithNowNextAndTheDayGuide() throws Exception {
    PlayerActivity player = openPlayer(Path.of("stubs/data"));
    assertEquals("News 24", player.channelInfo.name);
    player.playbackFragment.channelButton.performClick();
    app.idle(2000);
    assertNotNull(app.findText("Movie Classics")); // the channel list, each with what is on now
    // No row shows the fallback text, so every listed channel had a program from the guide.
    assertNull(app.findText(player.getString(R.string.program_unavailable)));
    app.press("back");
    player.playbackFragment.epgButton.performClick();
    app.idle(3000);
    assertNotNull(player.multiEpgFragment); // the day guide of the channel, now playing first
    // The day guide marks the current program with the "now" label.
    assertNotNull(app.findText(player.getString(R.string.now)));
  }

  @Test
  public void aChannelTheGuideDoesNotListShowsNoProgramOfTheRowBoundBefore() throws Exception {
    PlayerActivity player = openPlayer(Path.of("stubs/data"));
    player.playbackFragment.channelButton.performClick();
    app.idle(2000);
    // The adapter behind the channel list; a row is created and bound by hand to repeat what
    // recycling does.
    EpgAdapter rows = player.epgFragment.bindListener.epgAdapter;
    EpgChannelViewHolder row = (EpgChannelViewHolder) rows.onCreateViewHolder(new FrameLayout(player));
    rows.onBindViewHolder(row, player.channelInfo); // News 24, with what is on now
    String unavailable = player.getString(R.string.program_unavailable);
    assertNotEquals(unavailable, row.nowProgramText.getText().toString());
    ChannelInfo offAir = new ChannelInfo();
    offAir.id = "99";
    offAir.name = "Off Air";
    rows.onBindViewHolder(row, offAir); // the row recycled for a channel with no guide entry
    // The recycled row shows the fallback text instead of keeping News 24's program.
    assertEquals(unavailable, row.nowProgramText.getText().toString());
  }

  @Test
  public void aDayGuideClosedBeforeItsDayArrivesIsLeftAlone() throws Exception {
    PlayerActivity player = openPlayer(Path.of("stubs/data"));
    player.playbackFragment.epgButton.performClick();
    app.idle(3000);
    ChannelEpgFragment guide = player.multiEpgFragment;
    // Starts a request for the previous day that is still running when the guide closes.
    guide.previousDayButton.performClick(); // asks for the day before
    player.getSupportFragmentManager().popBackStackImmediate(); // back closes the guide at once
    // The fragment's view is gone once the back stack is popped immediately.
    assertNull(guide.getView());
    app.idle(2000); // the day's reply finds no views to fill
    // guideCall is cleared and the reply changes nothing on a closed guide.
    assertNull(guide.guideCall);
  }

  @Test
  public void theGuideScreenShowsProgramTimesInTheDevicesTimeZone() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    // Created only, with no channel extra, just to serve as context and guide host.
    EpgActivity epg = Robolectric.buildActivity(EpgActivity.class).create().get(); // with no channel it closes
    EpgListAdapter programs = new EpgListAdapter();
    // Sets by hand the fields the adapter reads when it builds a row.
    programs.context = epg;
    programs.epgHost = epg;
    programs.inflater = LayoutInflater.from(epg);
    ProgramInfo news = new ProgramInfo();
    news.name = "Evening News";
    news.start = "2024-05-01T20:00:00.000Z"; // the server's times are UTC
    news.end = "2024-05-01T21:00:00.000Z";
    programs.programs = new LinkedList<>(List.of(news));
    // Saves the default zone and restores it in finally, so the change never reaches other tests.
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
    try {
      TextView times = programs.getView(0, null, null).findViewById(R.id.program_start_end_date);
      // 20:00 UTC in GMT-03:00 is 17:00, and 21:00 UTC is 18:00.
      assertEquals("17:00 - 18:00", times.getText().toString());
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void aPastRecordedProgramOfTheDayGuideCanBeWatched() throws Exception {
    Path data = AppDriver.copyOfData();
    String channels = Files.readString(data.resolve("channels.json"));
    // Turns on has_dvr for every channel written with this exact text, so the playing channel
    // records.
    Files.writeString(data.resolve("channels.json"), channels.replace("\"has_dvr\": false", "\"has_dvr\": true"));
    PlayerActivity player = openPlayer(data); // News 24, which records
    player.playbackFragment.epgButton.performClick();
    app.idle(3000);
    // Seven presses, but the guide goes back six days only, so the last one is refused.
    for (int day = 0; day < 7; day++) { // back to six days ago, no further
      player.multiEpgFragment.previousDayButton.performClick();
      app.idle(1500);
    }
    java.util.Calendar sixDaysAgo = java.util.Calendar.getInstance();
    sixDaysAgo.add(java.util.Calendar.DAY_OF_MONTH, -6);
    // Compares the day of the month only, which holds also across a month change.
    assertEquals(sixDaysAgo.get(java.util.Calendar.DAY_OF_MONTH), player.multiEpgFragment.day);
    assertNotNull(app.findText("Night Replay")); // that day's first program, recorded
    // Clicks the selected program, which asks whether to watch it.
    player.multiEpgFragment.mainLayout.performClick();
    app.idle(1000);
    question(player).okButton.performClick(); // "Watch this program?" yes
    app.idle(3000);
    assertEquals("Night Replay", player.programInfo.name);
    // terminated marks the program as already over, so it plays from the recording.
    assertTrue(player.programInfo.terminated);
    // Polls for up to 20 times 500 ms until the recording's player is ready.
    for (int i = 0; i < 20 && player.playbackFragment.player.getPlaybackState() != Player.STATE_READY; i++) {
      app.idle(500);
    }
    assertEquals(Player.STATE_READY, player.playbackFragment.player.getPlaybackState()); // the recording plays

    // While a recording plays, the button back to live is shown.
    assertEquals(View.VISIBLE, player.playbackFragment.liveButton.getVisibility()); // "go to live"
    player.playbackFragment.liveButton.performClick();
    app.idle(1000);
    question(player).okButton.performClick();
    app.idle(4000);
    // Polls for up to 20 times 500 ms until isLive turns false.
    for (int i = 0; i < 20 && player.playbackFragment.isLive; i++) {
      app.idle(500); // a slow machine: the channel's player has not yet replaced the program's
    }
    assertFalse(player.playbackFragment.isLive);
    // Back on the channel, the button back to live is hidden again.
    assertEquals(View.GONE, player.playbackFragment.liveButton.getVisibility());
    assertEquals(Player.STATE_READY, player.playbackFragment.player.getPlaybackState());
  }

  /** The question the player shows in its dialog. */
  private static MessageDialogFragment question(PlayerActivity player) {
    // Keeps the added MessageDialogFragments and takes the last one, the most recently added; get
    // throws when no such dialog is shown.
    return (MessageDialogFragment) player.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof MessageDialogFragment && f.isAdded()).reduce((a, b) -> b).get();
  }

  @Test
  public void afterTheInstanceIntervalThePlayerAsksIfSomeoneIsStillWatching() throws Exception {
    Path data = AppDriver.copyOfData();
    String info = Files.readString(data.resolve("info.json"));
    // The interval is raised to 2, so the player starts its watching timer.
    Files.writeString(data.resolve("info.json"), info.replace("\"app_watching_video_verification_interval\": 0", "\"app_watching_video_verification_interval\": 2"));
    PlayerActivity player = openPlayer(data);
    EitvMediaPlayerFragment watching = player.playbackFragment;
    assertNotNull(watching.verificationTimer); // two hours, restarted by each key
    // Runs the timer's task at once, with argument 3, instead of waiting for it.
    new PlayerTimerTask(watching, 3).run(); // what that timer runs when they are over
    app.idle(1000);
    // The title is the question string, a space, the channel name and a question mark.
    assertEquals(player.getString(R.string.are_you_watching) + " News 24?", question(player).titleView.getText().toString());
    question(player).okButton.performClick(); // "continue watching": the channel again, live
    app.idle(4000);
    // Continuing builds a new playback fragment in place of the old one.
    assertTrue(player.playbackFragment != watching);
    assertEquals(Player.STATE_READY, player.playbackFragment.player.getPlaybackState());
  }

  @Test
  public void aChannelStreamThatFailsIsRetriedThenAMessageShows() throws Exception {
    Path data = AppDriver.copyOfData();
    String info = Files.readString(data.resolve("info.json"));
    // A negative link lifetime makes every signed link expired from the start.
    Files.writeString(data.resolve("info.json"), info.replace("\"_signed_link_seconds\": 3600", "\"_signed_link_seconds\": -60"));
    PlayerActivity player = openPlayer(data); // links expired when signed: the stream answers 403
    EitvMediaPlayerFragment failing = player.playbackFragment;
    // Polls for up to 60 s until the error message is shown.
    for (int i = 0; i < 60 && !failing.errorMessageView.isShown(); i++) app.idle(1000);
    // The count reads 0 once the message shows.
    assertEquals(0, failing.retryCount); // three retries first
    assertEquals(player.getString(R.string.unable_to_play_channel_error), failing.errorMessageView.getText().toString());
    app.idle(3000);
    // After the message the player is released and goes idle.
    assertEquals(Player.STATE_IDLE, failing.player.getPlaybackState()); // then released
  }

  @Test
  public void channelUpAndDownSwitchTheChannel() throws Exception {
    PlayerActivity player = openPlayer(Path.of("stubs/data"));
    // Up moves to the next channel in guide order, down moves back.
    app.press("up");
    assertEquals("Movie Classics", player.channelInfo.name);
    app.press("down");
    assertEquals("News 24", player.channelInfo.name);
  }

  @Test
  public void theGuideScreenHandsOverToThePlayerOfTheLastChannel() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    app.launch();
    // Saves guide index 1, which selects the second guide channel, Movie Classics.
    app.activity.getSharedPreferences("vntplay_shared_prefs", 0).edit().putInt("currentEpgIndex", 1).commit();
    MainActivity main = main();
    // Starts the guide screen, which hands over to the player.
    main.openGuide(); // what a guide-only menu opens
    app.idle(3000);
    assertTrue(app.activity instanceof PlayerActivity);
    assertEquals("Movie Classics", ((PlayerActivity) app.activity).channelInfo.name);
    // The guide-only flag is passed through; the default true makes a missing extra fail when
    // guideOnly is false.
    assertEquals(main.guideOnly, app.activity.getIntent().getBooleanExtra("is_guide_only", true));
  }

  @Test
  public void theGuideScreenStopsItsClockWhenClosed() throws Exception {
    app = new AppDriver(Path.of("stubs/data"));
    app.launch();
    main().openGuide();
    ActivityController<EpgActivity> guide =
        Robolectric.buildActivity(EpgActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup();
    // Takes the guide activity through its whole lifecycle to destroy.
    guide.pause().stop().destroy();
    // a cancelled Timer takes no more tasks
    assertThrows(IllegalStateException.class, () -> guide.get().timer.schedule(new TimerTask() {
      @Override public void run() {}
    }, 1000));
  }

  @Test
  public void withNoChannelInTheGuideWatchTvAndTheGuideScreenPlayNothing() throws Exception {
    Path data = AppDriver.copyOfData();
    JsonObject channels = JsonParser.parseString(Files.readString(data.resolve("channels.json"))).getAsJsonObject();
    // Removes _guide from every channel, so none of them enters the guide.
    for (var channel : channels.getAsJsonArray("channels")) channel.getAsJsonObject().remove("_guide");
    Files.writeString(data.resolve("channels.json"), channels.toString());
    app = new AppDriver(data);
    app.launch();
    assertTrue(EitvApplication.application.guide.list.isEmpty());
    main().watchTvItem.performClick();
    app.idle(1000);
    // Watch TV starts nothing and the main screen stays.
    assertTrue(app.activity instanceof MainActivity);
    main().openGuide();
    app.idle(3000);
    assertTrue(app.activity instanceof EpgActivity); // the guide screen stays, with nothing to play
  }

  @Test
  public void tunerOnTheNetworkJoinsTheGuideAndHome() throws Exception {
    Path data = tunerData();
    app = new AppDriver(data);
    TunerServer tuner = new TunerServer(data);
    tuner.start();
    try {
      // Points the static tuner url at the local tuner server started above.
      HttpRequester.EPG_HDHOMERUN_URL = "http://127.0.0.1:80/";
      app.launch();
      assertTrue(app.activity instanceof MainActivity);
      // Discovery stored the tuner's address without its port.
      assertEquals("http://127.0.0.1", HttpRequester.hdHomeRunIpAddress);
      String guide = names(EitvApplication.application.guide.list);
      // The tuner's channels come first, ahead of the platform's.
      assertTrue(guide, guide.startsWith("Tuner Seven,Tuner Nine,News 24"));
      ChannelInfo seven = EitvApplication.application.guide.list.get(0);
      // The tuner's channels carry the type that sets them apart from platform channels.
      assertEquals("hdhomerun", seven.type);
      // The channel's stream url is built from the tuner's address and its channel number.
      assertEquals("http://127.0.0.1:80/auto/v7.1", seven.live_stream_media_url);
      MainFragment home = (MainFragment) ((MainActivity) app.activity).fragmentStack.peekLast();
      boolean row = false;
      // Looks for an Antenna row whose first card is the same object as the first pending guide
      // item.
      for (int i = 0; i < home.getAdapter().size(); i++) {
        Object r = home.getAdapter().get(i);
        row |= r instanceof ListRow && ((ListRow) r).getHeaderItem() != null
            && "Antenna".equals(((ListRow) r).getHeaderItem().getName())
            && ((ListRow) r).getAdapter().get(0) == EitvApplication.application.pendingGuideItems.get(0);
      }
      assertTrue(row);
      ((MainActivity) app.activity).openItem(seven, null); // its card: the tuner's own stream plays
      app.idle(4000);
      PlayerActivity player = (PlayerActivity) app.activity;
      // The player streams the tuner's url directly and reaches the ready state.
      assertEquals("http://127.0.0.1:80/auto/v7.1", player.playbackFragment.streamUrl);
      assertEquals(Player.STATE_READY, player.playbackFragment.player.getPlaybackState());
    } finally {
      // Stops the tuner server in finally, so it never outlives the test.
      tuner.stop();
    }
  }

  @Test
  public void noTunerOnTheNetworkStartsWithThePlatformChannelsOnly() throws Exception {
    app = new AppDriver(tunerData());
    // Launched with no tuner server running.
    app.launch(); // the discovery waits 2 s for an answer
    assertTrue(app.activity instanceof MainActivity);
    assertEquals("", HttpRequester.hdHomeRunIpAddress);
    // With no tuner found, no pending guide items are kept.
    assertNull(EitvApplication.application.pendingGuideItems);
    // The guide starts with the platform's first channel.
    assertTrue(names(EitvApplication.application.guide.list).startsWith("News 24"));
  }
}
