package images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Image loading (Glide) and the media rules that go with the cards: which medias the app cannot
 * play, card heights, and the server's program dates.
 */
public final class ImageLoader {
    /** Media types the players cannot open. */
    static final List<String> UNSUPPORTED_TYPES = Arrays.asList("archive", "quiz", "vimeo");

    private ImageLoader() {
    }

    /**
     * cache false loads past Glide's caches (live thumbnails change under the same URL);
     * transparentPlaceholder shows nothing while loading instead of a dark card.
     */
    public static void loadImage(Context context, String url, ImageView view, boolean cache, boolean transparentPlaceholder) {
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url)
                .placeholder(new ColorDrawable(transparentPlaceholder ? Color.TRANSPARENT : 0xFF303030));
        if (!cache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, true, false);
    }

    public static void load(Context context, String url, ImageView view) {
        loadImage(context, url, view, true, false);
    }

    public static void displayImage(Activity activity, String url, ImageView view) {
        loadImage(activity, url, view, true, false);
    }

    public static void loadQrCode(Context context, String url, ImageView view, boolean cache, boolean transparentPlaceholder) {
        loadImage(context, url, view, cache, transparentPlaceholder);
    }

    public static void loadImage(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }

    /** Starts loading the thumbnails of a page of medias, so the cards show them at once. */
    public static void preload(List<? extends GeneralMediaInfo> medias) {
        if (medias == null || EitvApplication.application == null) {
            return;
        }
        for (GeneralMediaInfo media : medias) {
            if (media.thumb_url != null) {
                Glide.with(EitvApplication.application).load(media.thumb_url).preload();
            }
        }
    }

    public static void preloadImages(List<? extends GeneralMediaInfo> medias) {
        preload(medias);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String formatImageUrl(String url) {
        return HttpRequester.getThumbnailUrl(url);
    }

    /** Height keeping the width/height ratio at the given width; 0 when the size is unknown. */
    public static int scaleHeight(int width, int height, int targetWidth) {
        return width == 0 ? 0 : targetWidth * height / width;
    }

    /** A media the players cannot open: an archive, quiz or vimeo, a realtime page item or an empty playlist. */
    public static boolean isUnsupported(Object media) {
        GeneralMediaInfo info = (GeneralMediaInfo) media;
        if (UNSUPPORTED_TYPES.contains(info.type) || UNSUPPORTED_TYPES.contains(info.media_type)) {
            return true;
        }
        if (media instanceof PageMediaItem) {
            PageMediaItem item = (PageMediaItem) media;
            if (UNSUPPORTED_TYPES.contains(item.live_stream_media_type) || item.realtime) {
                return true;
            }
        }
        return "playlist".equals(info.type) && info.num_media == 0;
    }

    /** Paths a slider item's link may lead to inside the app. */
    static final List<String> SLIDER_PATHS = Arrays.asList("videos", "embeds", "archives", "audios", "channels", "pages", "playlists", "signin", "login");

    /** Flags (validUrl false) the slider items whose link leads to none of the app's paths; none is removed. */
    public static void verifyUnsupportedMedias(List<SliderItems> items) {
        nextItem:
        for (SliderItems item : items) {
            for (String path : SLIDER_PATHS) {
                if (item.url.contains(path)) {
                    continue nextItem;
                }
            }
            item.validUrl = false;
        }
    }

    /** Removes the medias the players cannot open. */
    public static void prepareMediaList(List<? extends GeneralMediaInfo> medias) {
        if (medias == null) {
            return;
        }
        Iterator<? extends GeneralMediaInfo> it = medias.iterator();
        while (it.hasNext()) {
            if (isUnsupported(it.next())) {
                it.remove();
            }
        }
    }

    /** The server's program times, e.g. 2024-05-01T20:00:00.000Z, in UTC. */
    public static DateFormat getDateFormat(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static DateFormat dateFormat(Context context) {
        return getDateFormat(context);
    }

    /** Whether the program is on air now; false when its times cannot be read. */
    public static boolean isAiringNow(ProgramInfo program) {
        if (program == null || program.start == null || program.end == null) {
            return false;
        }
        try {
            DateFormat format = getDateFormat(null);
            Date now = new Date();
            return !now.before(format.parse(program.start)) && now.before(format.parse(program.end));
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    public static boolean isAiring(ProgramInfo program) {
        return isAiringNow(program);
    }

    /** A program title as shown; a program without one shows an empty text. */
    public static String formatTitle(String title) {
        return title == null ? "" : title;
    }

    public static String formatText(String text) {
        return formatTitle(text);
    }

    /** day/month/year as the EPG date picker shows it: dd/MM/yyyy, MM/dd/yyyy in English. */
    public static String formatDate(int day, int month, int year) {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("en")) {
            return String.format(locale, "%02d/%02d/%4d", month, day, year);
        }
        return String.format(locale, "%02d/%02d/%4d", day, month, year);
    }
}
