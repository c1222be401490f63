/*
 * Feeds ImageLoader's static rules with model objects built by hand. The first test checks which
 * medias prepareMediaList removes in place from a row's list. The second checks which slider links
 * verifyUnsupportedMedias marks valid. The third checks when isAiringNow calls a program on air,
 * given server times formatted in UTC.
 */
package images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SliderItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Which medias the rows and the play buttons leave out, which slider links lead into the app, and
 * which program is on air.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderMediaRulesTest {

  /**
   * Only id and type are set, so each test adds just the fields its case needs.
   */
  private static GeneralMediaInfo media(String id, String type) {
    GeneralMediaInfo m = new GeneralMediaInfo();
    m.id = id;
    m.type = type;
    return m;
  }

  @Test
  public void playableMediasStayAndTheOthersLeaveTheList() {
    GeneralMediaInfo video = media("v1", "video");
    GeneralMediaInfo archive = media("a1", "archive");
    GeneralMediaInfo quiz = media("q1", "quiz");
    GeneralMediaInfo vimeo = media("m1", "video");
    // A video whose media type is vimeo is one of the cases that gets removed.
    vimeo.media_type = "vimeo";
    // A playlist without num_media counts as empty and is removed; the one with 3 medias stays.
    GeneralMediaInfo emptyPlaylist = media("p1", "playlist");
    GeneralMediaInfo playlist = media("p2", "playlist");
    playlist.num_media = 3;
    // Page items marked realtime, and channels whose live stream is vimeo, are removed as well.
    PageMediaItem realtime = new PageMediaItem();
    realtime.id = "r1";
    realtime.type = "video";
    realtime.realtime = true;
    PageMediaItem vimeoLive = new PageMediaItem();
    vimeoLive.id = "l1";
    vimeoLive.type = "channel";
    vimeoLive.live_stream_media_type = "vimeo";

    LinkedList<GeneralMediaInfo> medias = new LinkedList<>(Arrays.asList(
        video, archive, quiz, vimeo, emptyPlaylist, playlist, realtime, vimeoLive));
    // The list is changed in place, and the kept items stay in their original order.
    ImageLoader.prepareMediaList(medias);

    // Of the eight entries, only the plain video and the non-empty playlist are left.
    assertEquals(Arrays.asList(video, playlist), medias);
    // An archive is unsupported by itself, and a plain video is not.
    assertTrue(ImageLoader.isUnsupported(archive));
    assertFalse(ImageLoader.isUnsupported(video));
  }

  @Test
  public void sliderLinksOutsideTheAppAreFlaggedNotRemoved() {
    SliderItems toVideo = new SliderItems();
    // A link to a video path counts as leading into the app.
    toVideo.url = "https://tv.example/videos/12";
    SliderItems toShop = new SliderItems();
    toShop.url = "https://shop.example/offer";
    LinkedList<SliderItems> slides = new LinkedList<>(Arrays.asList(toVideo, toShop));

    ImageLoader.verifyUnsupportedMedias(slides);

    // No slide is removed; the rule only sets validUrl on each one.
    assertEquals(2, slides.size());
    assertTrue(toVideo.validUrl);
    assertFalse(toShop.validUrl);
  }

  @Test
  public void onAirMeansBetweenStartAndEndInUtc() {
    // The server's format puts a literal Z after the milliseconds, so UTC is set explicitly for
    // it.
    SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    server.setTimeZone(TimeZone.getTimeZone("UTC"));
    long now = System.currentTimeMillis();
    ProgramInfo current = new ProgramInfo();
    // The program runs from one minute before now to one minute after, so it is on air.
    current.start = server.format(new Date(now - 60_000));
    current.end = server.format(new Date(now + 60_000));
    ProgramInfo later = new ProgramInfo();
    // This program starts one minute after now, so it is not on air yet.
    later.start = server.format(new Date(now + 60_000));
    later.end = server.format(new Date(now + 120_000));
    ProgramInfo unreadable = new ProgramInfo();
    // Times that cannot be parsed give false rather than an error.
    unreadable.start = "tonight";
    unreadable.end = "late";

    assertTrue(ImageLoader.isAiringNow(current));
    assertFalse(ImageLoader.isAiringNow(later));
    assertFalse(ImageLoader.isAiringNow(unreadable));
  }
}
