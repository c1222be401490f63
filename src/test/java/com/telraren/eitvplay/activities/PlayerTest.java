/*
 * Starts PlayerActivity directly with the extras other screens pass: media_info for a media or
 * channel_info for a channel, plus play_from_last_position. The tests then inspect the ExoPlayer
 * fragment, the YouTube fragment or the views the server recorded. play() launches the home screen
 * first because the intent is built from app.activity, then waits for the stream to load before it
 * returns the player. Statistics are checked through app.server.views(), recorded lines such as
 * "videos/101 start played=null time=null", matched by content or by position. Some tests build an
 * adapter, a statistics object or a timer task by hand, to check them apart from a running player.
 */
package com.telraren.eitvplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.media.adapters.LanguageAdapter;
import app.media.adapters.SubtitleViewHolder;
import app.statistics.PlaybackStatistics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.vntplay.R;
import app.ui.EitvMediaPlayerFragment;
import app.ui.PlayerTimerTask;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import player.ui.YouTubePlayerFragment;

/**
 * The player, opened with the extras the details screen and the home rows give it: a media plays
 * from its signed link (the stand-in serves a short HLS stream), a subtitle choice changes the
 * selected tracks, statistics reach the server, a 429 stops playback, YouTube medias open the
 * YouTube player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
  /**
   * Each test method gets a new instance and so a fresh driver, and tearDown stops it after every
   * test.
   */
  private final AppDriver app = new AppDriver(Path.of("stubs/data"));

  @After
  public void tearDown() {
    app.stop();
  }

  /**
   * extra is the key the player reads the item from. The position flag is always put, so no test
   * here relies on the default of a missing flag.
   */
  private PlayerActivity play(String extra, Serializable item, boolean fromLastPosition) throws Exception {
    app.launch();
    app.start(new Intent(app.activity, PlayerActivity.class).putExtra(extra, item)
        .putExtra("play_from_last_position", fromLastPosition));
    // The wait lets the player fetch its signed link and reach the state the tests assert on
    // before show().
    app.idle(4000);
    app.show();
    return (PlayerActivity) app.activity;
  }

  private static GeneralMediaInfo media(String collection, String id, String type) {
    // Only collection, id and type are filled. Whatever else the player shows, it has to load for
    // itself.
    GeneralMediaInfo media = new GeneralMediaInfo();
    media.collection = collection;
    media.id = id;
    media.type = type;
    return media;
  }

  /** A live channel as the home's channel cards hand it on. */
  private static ChannelInfo channel(String id, String name) {
    ChannelInfo channel = new ChannelInfo();
    channel.id = id;
    channel.collection = "channels";
    channel.type = "channel";
    channel.name = name;
    // Tests that need another kind of live channel overwrite fields on the result, as the YouTube
    // live channel test does with the live_stream_media fields.
    channel.live_linear = true;
    channel.live_stream_type = "live";
    return channel;
  }

  @Test
  public void mediaPlaysFromItsSignedLinkAtTheLastPositionAndSendsStatistics() throws Exception {
    // this viewer stopped Mountain Journey at 30 s
    HttpURLConnection c = (HttpURLConnection) new URL(HttpRequester.SERVER_ADDR_HTTP + "videos/101/views.json").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    c.getOutputStream().write("{\"name\":\"time\",\"value\":30}".getBytes(StandardCharsets.UTF_8));
    assertEquals(200, c.getResponseCode());

    PlayerActivity player = play("media_info", media("videos", "101", "video"), true);
    // The URL is the failure message, so a link without a signature shows in the report.
    assertTrue(player.playbackFragment.streamUrl, player.playbackFragment.streamUrl.contains("signature="));
    assertEquals(Player.STATE_READY, player.playbackFragment.player.getPlaybackState());
    assertTrue(player.playbackFragment.player.getCurrentPosition() >= 30000);
    assertTrue(app.server.views().toString(), app.server.views().contains("videos/101 impression played=null time=null"));
    assertTrue(app.server.views().toString(), app.server.views().contains("videos/101 start played=null time=null"));
    assertNotNull(player.mainPlaybackStats.statsTimer); // each minute it runs this:
    // The task runs once on the test thread instead of after the timer's minute. Its statistics
    // line is the fourth recorded view, and time=3\d accepts a position from 30 to 39 s.
    new ActivityTimerTask(player.mainPlaybackStats, 3).run();
    app.idle(500);
    assertTrue(app.server.views().toString(), app.server.views().get(3).matches("videos/101 statistics played=\\d+ time=3\\d"));

    app.idle(1500); // the controls hide 5 s after the start; a back before that only hides them
    app.press("back"); // the position is saved before the player closes
    // The back press records one more statistics line, and its time is still in the thirties.
    assertTrue(app.server.views().toString(), app.server.views().get(app.server.views().size() - 1).matches("videos/101 statistics played=\\d+ time=3\\d"));
  }

  @Test
  public void controlsFollowTheControllerAndAudioAndSubtitleChoicesChangeTheSelectedTracks() throws Exception {
    PlayerActivity player = play("media_info", media("videos", "104", "video"), false);
    // The player starts with no text track selected, so subtitles are off until one is chosen.
    assertFalse(player.playbackFragment.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
    app.idle(1500); // the controls hid 5 s after the start
    assertFalse(player.playbackFragment.mediaInfoLayout.isShown());
    player.playbackFragment.playerView.showController(); // as the video view does on a key or touch
    assertTrue(player.playbackFragment.mediaInfoLayout.isShown()); // the info bar comes with it
    player.playbackFragment.showControls(); // as a key in PlayerActivity.onKeyUp does, for 5 s
    assertTrue(player.playbackFragment.languageButton.isShown());
    player.playbackFragment.languageButton.performClick();
    app.idle(500);
    ((View) app.findText("English").getParent()).performClick(); // the server's subtitle, a side-loaded VTT
    app.idle(3000);
    assertTrue(player.playbackFragment.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
    ((View) app.findText("Portuguese").getParent()).performClick(); // the second of the media's audio tracks
    DefaultTrackSelector selector = player.playbackFragment.trackSelector;
    TrackGroupArray audio = selector.getCurrentMappedTrackInfo().getTrackGroups(1); // the audio renderer's
    // The override for renderer 1 names the chosen group in that renderer's groups. The first
    // format of that group must be in Portuguese, "pt".
    DefaultTrackSelector.SelectionOverride chosen = selector.getParameters().getSelectionOverride(1, audio);
    assertEquals("pt", audio.get(chosen.groupIndex).getFormat(0).language);
  }

  @Test
  public void aSubtitleListBuiltWithNothingChosenChecksItsOffRow() throws Exception {
    // The adapter is built with no context and no activity, which is enough to create and bind one
    // row inside a plain FrameLayout.
    LanguageAdapter subtitles = new LanguageAdapter(null, (PlaylistDetailsActivity) null);
    Subtitles off = new Subtitles();
    off.id = Subtitles.SUBTITLE_DISABLED_ID;
    off.name = "Off";
    // The list holds only the Off row and nothing is chosen, so binding position 0 must make its
    // check visible.
    subtitles.subtitles = new LinkedList<>(List.of(off));
    RecyclerView.ViewHolder row = subtitles.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    subtitles.onBindViewHolder(row, 0);
    assertEquals(View.VISIBLE, ((SubtitleViewHolder) row).checkIcon.getVisibility());
  }

  @Test
  public void aMediaPlayedToItsEndSendsItsLastStatisticsAndThePlayerCloses() throws Exception {
    PlayerActivity player = play("media_info", media("videos", "113", "video"), false);
    // Seeking to one second before the end lets playback finish inside the 5000 wait. The last
    // view recorded then has time=0.
    player.playbackFragment.player.seekTo(player.playbackFragment.player.getDuration() - 1000);
    app.idle(5000);
    assertEquals("videos/113 time played=null time=0", app.server.views().get(app.server.views().size() - 1));
    assertTrue(player.isFinishing());
  }

  @Test
  public void tooManyViewersStopsTheChannel() throws Exception {
    PlayerActivity player = play("channel_info", channel("4", "Crowded Arena"), false);
    assertNotNull(player.playbackFragment);
    // The 429 leaves the player idle with no statistics timer, and not even the impression view is
    // recorded.
    assertEquals(Player.STATE_IDLE, player.playbackFragment.player.getPlaybackState());
    assertEquals(null, player.mainPlaybackStats.statsTimer);
    assertTrue(app.server.views().toString(), app.server.views().isEmpty());
  }

  @Test
  public void aTooManyViewersReplyAfterTheStatisticsWereResetIsLeftAlone() throws Exception {
    app.launch();
    PlaybackStatistics stats = new PlaybackStatistics();
    stats.channelInfo = channel("4", "Crowded Arena"); // past its viewer limit: the server answers 429
    stats.sendStatisticsToServer("impression", 0);
    // reset() runs before the reply arrives. The test passes when the late 429 neither throws nor
    // records any view.
    stats.reset(); // the player closed before the reply
    app.idle(2000); // the reply finds no player to stop
    assertTrue(app.server.views().toString(), app.server.views().isEmpty());
  }

  @Test
  public void youTubeMediaOpensTheYouTubePlayer() throws Exception {
    PlayerActivity player = play("media_info", media("embeds", "111", "embed"), false);
    assertNotNull(player.embedFragment);
    assertTrue(player.embedFragment.isAdded());
    // An embed media opens embedFragment and leaves playbackFragment null, so no ExoPlayer is
    // built for it.
    assertEquals(null, player.playbackFragment);
    assertTrue(app.server.views().toString(), app.server.views().contains("embeds/111 start played=null time=null"));
  }

  @Test
  public void leavingTheYouTubePlayerStopsTheTimerThatHidesItsControls() throws Exception {
    PlayerActivity player = play("media_info", media("embeds", "111", "embed"), false);
    YouTubePlayerFragment youTube = player.embedFragment;
    youTube.resetHideTimer(true); // the controls were shown: they hide in 5 s
    app.stop(); // the user leaves: the player screen and its fragments are destroyed
    // Destroying the screen must clear hideTimer, so the pending hide cannot run against a
    // fragment that is gone.
    assertNull(youTube.hideTimer);
  }

  @Test
  public void youTubeLiveMediaPlaysTheLiveVideoYouTubeFinds() throws Exception {
    PlayerActivity player = play("media_info", media("embeds", "116", "embed"), false);
    assertNotNull(player.embedFragment); // found with the key the instance's video_api_keys carry
    assertEquals("hB7nR2sT4vW", player.embedFragment.videoId);
    // isChannel marks the embed as a live stream, not a single video.
    assertTrue(player.embedFragment.isChannel);
  }

  @Test
  public void youTubeLiveChannelPlaysTheLiveVideoYouTubeFinds() throws Exception {
    ChannelInfo harbour = channel("9", "Harbour Live");
    // Only the live_stream_media fields differ from a plain channel. The player must resolve them
    // to the same live video as the embed media above.
    harbour.live_stream_media_type = "youtube_live";
    harbour.live_stream_media_id = "UCq4Hb1fTp9nR2sK7vW6yZ8a";
    harbour.live_stream_media_url = "https://www.youtube.com/embed/live_stream?channel=UCq4Hb1fTp9nR2sK7vW6yZ8a";
    PlayerActivity player = play("channel_info", harbour, false);
    assertEquals("hB7nR2sT4vW", player.embedFragment.videoId);
  }

  @Test
  public void liveChannelPlaysWithItsProgramBar() throws Exception {
    EitvMediaPlayerFragment fragment = play("channel_info", channel("1", "News 24"), false).playbackFragment;
    assertEquals(Player.STATE_READY, fragment.player.getPlaybackState());
    assertTrue(fragment.player.isCurrentMediaItemLive());
    assertNotNull(fragment.currentProgram); // the guide's program on air now
    // the bar needs the next program too; the day's last program has none in today's guide
    if (fragment.nextProgram != null) {
      assertNotNull(app.findText(fragment.currentProgram.name));
    } else {
      assertTrue(fragment.programsNotAvailableView.isShown());
    }
  }

  @Test
  public void programTimesSentInUtcShowInTheDevicesZone() throws Exception {
    EitvMediaPlayerFragment fragment = play("channel_info", channel("1", "News 24"), false).playbackFragment;
    ProgramInfo now = new ProgramInfo();
    now.name = "Morning";
    now.start = "2024-05-01T12:00:00.000Z";
    now.end = "2024-05-01T13:30:00.000Z";
    // The default zone is shared by the whole JVM, so it is restored in finally even when an
    // assertion fails.
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo")); // UTC-3
    try {
      // The same program is passed as current and as next, and only the current start and end are
      // read. 12:00Z at UTC-3 gives 09:00, and 13:30Z gives 10:30.
      fragment.updateProgramInfo(now, now);
      assertEquals("09:00", fragment.currentProgramStart.getText().toString());
      assertEquals("10:30", fragment.currentProgramEnd.getText().toString());
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void playerTimersThatFireAfterThePlayerLeftItsScreenDoNothing() throws Exception {
    // The fragment is never attached to an activity. Tasks 2 to 5 run against it, and the test
    // passes when none of them throws.
    EitvMediaPlayerFragment detached = new EitvMediaPlayerFragment();
    for (int task = 2; task <= 5; task++) {
      new PlayerTimerTask(detached, task).run(); // on the timer's thread, as its Timer runs it
    }
  }

  @Test
  public void unavailableMediaShowsAMessage() throws Exception {
    app.launch();
    app.start(new Intent(app.activity, PlayerActivity.class).putExtra("media_info", media("videos", "105", "video")));
    app.idle(4000);
    // The media cannot be fetched, so the player hands over to ErrorActivity, which shows the
    // server-communication message.
    assertTrue(app.activity instanceof ErrorActivity);
    assertNotNull(app.findText(app.activity.getString(R.string.server_communication_error)));
  }

  @Test
  public void mediaWithAnAdStillPlays() throws Exception {
    EitvMediaPlayerFragment fragment = play("media_info", media("videos", "114", "video"), false).playbackFragment;
    // The ad was loaded but is not playing at this point. The media itself is ready and its start
    // view was sent.
    assertNotNull(fragment.advertisement);
    assertEquals(Player.STATE_READY, fragment.player.getPlaybackState());
    assertFalse(fragment.player.isPlayingAd());
    assertTrue(app.server.views().toString(), app.server.views().contains("videos/114 start played=null time=null"));
  }
}
