/*
 * Shows a details screen for one of four kinds of item passed in the launching intent (a playlist,
 * a media info, a page media item or a channel) and launches the player from it. onCreate reads
 * the extras and picks the first one present, in that order. It then fills the title, description,
 * thumbnail, rating, parental rating, duration and category views and wires the buttons.
 * startPlayer starts PlayerActivity for a result, and onActivityResult either reloads the playlist
 * row or re-requests the media so onResponse can restore the play buttons. Items that need payment
 * get a QR code of the payment address instead of play buttons.
 */
package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ImageMetadata;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.listeners.LoadingListener;
import com.telraren.vntplay.R;
import app.ui.MediaRowsFragment;
import app.ui2.MediaUnavailableDialog;
import ui.ViewUtils;
import images.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the retrofit Callback for the media re-request, as the LoadingListener that toggles the
 * progress bar, and as the click listener of the playlist rows.
 */
public class MediaDetailsActivity extends EitvBaseActivity implements Callback, LoadingListener, OnItemViewClickedListener {

    public ProgressBar progressBar;
    public LinearLayout mediaListLayout;
    public LinearLayout contentContainer;
    public RelativeLayout blockedContent;
    public ImageView qrCodeImage;
    public TextView blockedMessage;
    public TextView title;
    public TextView description;


    public AppCompatButton watchNowButton;
    public AppCompatButton watchFromLastButton;
    public AppCompatButton returnButton;

    /**
     * The item extras read in onCreate. The screen is driven by the first non-null one, checked
     * playlist first, then mediaInfo, pageMediaItem and channelInfo. For a playlist, mediaInfo is
     * overwritten with the playlist's initial media.
     */
    public PageMediaItem pageMediaItem;
    public GeneralMediaInfo mediaInfo;
    public ChannelInfo channelInfo;
    public Playlist playlist;

    /**
     * The thumbnail URL chosen in onCreate, copied here from the local of the same name once all
     * fallbacks have run.
     */
    public String thumbUrl;
    /**
     * Fragments pushed by this activity. Only showPlaylist adds to it; a non-empty stack makes
     * onBackPressed pop the fragment back stack, and onKeyDown inspects its last entry.
     */
    public LinkedList fragmentStack;

    /**
     * Created on the first showPlaylist call and reused on every later one.
     */
    public MediaRowsFragment mediaListFragment;

    /**
     * Makes the list area visible, then either creates the rows fragment and adds it to the back
     * stack, or swaps the new playlist and its media into the existing fragment. The swap clears
     * the adapter, resets rowIndex to 0 and reloads the rows. Both callers pass the playlist
     * field, so the first-time branch (which reads the field) and the reuse branch (which reads
     * the argument) see the same playlist.
     */
    public final void showPlaylist(Playlist playlist) {
        mediaListLayout.setVisibility(View.VISIBLE);
        if (mediaListFragment == null) {
            // Mode 0 builds the playlist row from data (the medias) and query (the playlist).
            mediaListFragment = new MediaRowsFragment(0);
            mediaListFragment.activity = this;
            mediaListFragment.query = this.playlist;
            mediaListFragment.data = this.playlist.media;
            mediaListFragment.setOnItemViewClickedListener(this);
            fragmentStack.add(mediaListFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.media_list_layout, mediaListFragment).addToBackStack(null).commit();
        } else {
            mediaListFragment.query = playlist;
            mediaListFragment.data = playlist.media;
            mediaListFragment.rowsAdapter.clear();
            mediaListFragment.rowIndex = 0;
            mediaListFragment.loadRows();
        }
    }

    /**
     * The media object goes under the extra key that matches its type; any other type adds no
     * media extra. The request code records whether a playlist went along: 11000 with one, 22000
     * without. onActivityResult branches on exactly these two values.
     */
    public final void startPlayer(Object mediaObject, GeneralMedia generalMedia, boolean fromLastPosition, Playlist playlist) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("play_from_last_position", fromLastPosition);
        if (mediaObject instanceof ChannelInfo) {
            intent.putExtra("channel_info", (ChannelInfo) mediaObject);
        } else if (mediaObject instanceof GeneralMediaInfo) {
            intent.putExtra("media_info", (GeneralMediaInfo) mediaObject);
        } else if (mediaObject instanceof PageMediaItem) {
            intent.putExtra("page_media_item", (PageMediaItem) mediaObject);
        }
        if (generalMedia != null) {
            intent.putExtra("general_media", generalMedia);
        }
        if (playlist != null) {
            intent.putExtra("playlist_info", playlist);
            startActivityForResult(intent, 11000);
        } else {
            startActivityForResult(intent, 22000);
        }
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Only GeneralMediaInfo items react. A blocked playlist is checked before format support,
        // so an item that is both blocked and unsupported shows the blocked message. Playable
        // items start with fromLastPosition true and the activity's playlist, which gives request
        // code 11000 whenever that field is set.
        if (item instanceof GeneralMediaInfo) {
            GeneralMediaInfo generalMediaInfo = (GeneralMediaInfo) item;
            if (generalMediaInfo.playlist_blocked) {
                MediaUnavailableDialog.showUnavailable(this, getSupportFragmentManager(), getString(R.string.unavailable_media_playlist_blocked));
                return;
            }
            if (!ImageLoader.isUnsupported(generalMediaInfo)) {
                startPlayer(generalMediaInfo, null, true, this.playlist);
            } else {
                MediaUnavailableDialog.showUnavailable(this, getSupportFragmentManager(), getString(R.string.unavailable_media_unsupported));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.media_details_activity);
        fragmentStack = new LinkedList<>();
        BaseBundle extras = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes before touching any
        // view.
        if (extras == null) {
            finish();
            return;
        }
        // Each extra is cast straight to its type. Absent keys give null, and the branch chain
        // below relies on that.
        mediaInfo = (GeneralMediaInfo) extras.get("media_info");
        pageMediaItem = (PageMediaItem) extras.get("page_media_item");
        channelInfo = (ChannelInfo) extras.get("channel_info");
        playlist = (Playlist) extras.get("playlist_info");
        title = (TextView) findViewById(R.id.details_title);
        description = (TextView) findViewById(R.id.details_description);
        watchNowButton = (AppCompatButton) findViewById(R.id.details_watch_now_btn);
        watchFromLastButton = (AppCompatButton) findViewById(R.id.details_watch_from_last_position);
        returnButton = (AppCompatButton) findViewById(R.id.details_return);
        mediaListLayout = (LinearLayout) findViewById(R.id.media_list_layout);
        progressBar = (ProgressBar) findViewById(R.id.media_details_progress_bar);
        contentContainer = (LinearLayout) findViewById(R.id.details_content_main_container);
        blockedContent = (RelativeLayout) findViewById(R.id.details_content_blocked);
        qrCodeImage = (ImageView) findViewById(R.id.details_content_blocked_qrcode);
        blockedMessage = (TextView) findViewById(R.id.details_content_blocked_message);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.details_info_layout);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.details_rating);
        findViewById(R.id.menu_layout).setVisibility(View.INVISIBLE);
        ViewUtils.styleText(title);
        ViewUtils.styleText(description);
        ViewUtils.styleButton(watchNowButton);
        ViewUtils.styleButton(watchFromLastButton);
        ViewUtils.styleButton(returnButton);
        ViewUtils.styleProgressBar(progressBar);
        Instance instance = EitvApplication.application.instance;
        // The rating bar takes the instance's primary background colour, which Color.parseColor
        // reads from a colour string. Without an instance the default tint stays.
        if (instance != null) {
            ratingBar.getProgressDrawable().setTint(Color.parseColor(instance.instanceInfo.color_primary_bg));
        }
        // The return button is wired for every item kind. The other buttons get listeners, each
        // with its own code, only in the branches that use them.
        returnButton.setOnClickListener(new MediaDetailsClickListener(this, 0));
        // Defaults for absent fields: parentalRating -1 hides the parental rating row, and zero
        // likes and dislikes keep the 5.0 rating. Empty strings hide the description and duration
        // views and leave the categories text blank.
        String name = "";
        String durationInSecs = "";
        String categories = "";
        String description = "";
        String thumbUrl = "";
        List<String> contentDescriptor = new LinkedList<>();
        boolean parentalRatingAutoclassification = false;
        int parentalRating = -1;
        int likes = 0;
        int dislikes = 0;
        float rating = 5.0f;
        // Playlist branch: the playlist's own info supplies the texts, the rating bar is hidden,
        // and the watch button plays initial_media.
        if (playlist != null) {
            GeneralMediaInfo generalMediaInfo = playlist.playlistInfo;
            name = generalMediaInfo.name;
            description = generalMediaInfo.description;
            durationInSecs = String.valueOf(generalMediaInfo.num_media);
            // The thumbnail prefers mid_definition, then original. A missing metadata object
            // throws inside the try and falls back to thumb_url, and an empty resolution URL falls
            // back the same way.
            try {
                ImageMetadata.ThumbData thumbData = playlist.playlistInfo.image_metadata.thumbData;
                ImageMetadata.ThumbResolutions thumbResolutions = thumbData.mid_definition;
                if (thumbResolutions == null) {
                    thumbResolutions = thumbData.original;
                }
                thumbUrl = thumbResolutions.url;
            } catch (Exception e) {
                thumbUrl = playlist.playlistInfo.thumb_url;
            }
            if (thumbUrl.isEmpty()) {
                thumbUrl = playlist.playlistInfo.thumb_url;
            }
            // initial_media becomes mediaInfo, the item the watch button starts. When it is null
            // the watch button is hidden.
            mediaInfo = playlist.initial_media;
            List<String> category = playlist.playlistInfo.category;
            if (category != null && category.size() > 0) {
                categories = buildCategoryPath(playlist.playlistInfo.category);
            }
            watchNowButton.setText(R.string.watch);
            blockedContent.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            this.description.setMaxLines(7);

            if (mediaInfo == null) {
                watchNowButton.setVisibility(View.GONE);
            } else {
                watchNowButton.requestFocus();
                watchNowButton.setOnClickListener(new MediaDetailsClickListener(this, 1));
                if (mediaInfo.type.equals("audio")) {
                    watchNowButton.setText(R.string.listen_audio);
                }
                if (mediaInfo.type.equals("archive")) {
                    watchNowButton.setText(R.string.view_archive);
                }
            }
            showPlaylist(playlist);
        } else if (mediaInfo != null) {
            name = mediaInfo.name;
            description = mediaInfo.description;
            if (description == null) {
                description = "";
            }
            likes = mediaInfo.likes;
            dislikes = mediaInfo.deslikes;
            durationInSecs = mediaInfo.duration_in_seconds;
            String parentalRatingText = mediaInfo.parental_rating;
            // When present, parental_rating must be numeric text, since Integer.parseInt throws
            // NumberFormatException otherwise. null maps to -1, which hides the parental rating
            // row.
            parentalRating = parentalRatingText != null ? Integer.parseInt(parentalRatingText) : -1;
            parentalRatingAutoclassification = mediaInfo.parental_rating_autoclassification;
            contentDescriptor = mediaInfo.content_descriptor;
            try {
                ImageMetadata.ThumbData thumbData = mediaInfo.image_metadata.thumbData;
                ImageMetadata.ThumbResolutions thumbResolutions = thumbData.mid_definition;
                if (thumbResolutions == null) {
                    thumbResolutions = thumbData.original;
                }
                thumbUrl = thumbResolutions.url;
            } catch (Exception e) {
                thumbUrl = mediaInfo.thumb_url;
            }
            if (thumbUrl.isEmpty()) {
                thumbUrl = mediaInfo.thumb_url;
            }
            List<String> category = mediaInfo.category;
            if (category != null && category.size() > 0) {
                categories = buildCategoryPath(mediaInfo.category);
            }
            // A positive last view time with a known duration shows the resume button. Zero or a
            // negative value keeps the plain watch label.
            int lastViewTime = mediaInfo.last_view_time;
            if (lastViewTime > 0 && mediaInfo.duration_in_seconds != null) {
                watchFromLastButton.setVisibility(View.VISIBLE);
                watchFromLastButton.setOnClickListener(new MediaDetailsClickListener(this, 2));
            } else if (lastViewTime == 0) {
                watchNowButton.setText(R.string.watch);
            } else {
                watchNowButton.setText(R.string.watch);
            }
            // Pay-per-view items the user has not bought get the payment panel and no play
            // buttons. Otherwise the blocked panel is hidden, the watch button takes focus, and
            // "audio" and "archive" types swap its label.
            if (mediaInfo.tvod_enabled && !mediaInfo.tvod_user) {
                showPaymentQrCode(mediaInfo.collection, mediaInfo.id);
            } else {
                blockedContent.setVisibility(View.GONE);
                watchNowButton.requestFocus();
                watchNowButton.setOnClickListener(new MediaDetailsClickListener(this, 3));
                if (mediaInfo.type.equals("audio")) {
                    watchNowButton.setText(R.string.listen_audio);
                }
                if (mediaInfo.type.equals("archive")) {
                    watchNowButton.setText(R.string.view_archive);
                }
            }
        } else if (pageMediaItem != null) {
            name = pageMediaItem.name;
            description = pageMediaItem.description;
            likes = pageMediaItem.likes;
            dislikes = pageMediaItem.deslikes;
            durationInSecs = pageMediaItem.duration_in_seconds;
            String parentalRatingText = pageMediaItem.parental_rating;
            parentalRating = parentalRatingText != null ? Integer.parseInt(parentalRatingText) : -1;
            parentalRatingAutoclassification = pageMediaItem.parental_rating_autoclassification;
            contentDescriptor = pageMediaItem.content_descriptor;
            ImageMetadata.ThumbData thumbData = pageMediaItem.image_metadata.thumbData;
            ImageMetadata.ThumbResolutions thumbResolutions = thumbData.mid_definition;
            if (thumbResolutions != null) {
                thumbUrl = thumbResolutions.url;
            } else {
                thumbUrl = thumbData.original.url;
            }
            if (thumbUrl.isEmpty()) {
                thumbUrl = pageMediaItem.thumb_url;
            }
            List<String> category = pageMediaItem.category;
            if (category != null && category.size() > 0) {
                categories = buildCategoryPath(pageMediaItem.category);
            }
            int lastViewTime = pageMediaItem.last_view_time;
            if (lastViewTime > 0 && pageMediaItem.duration_in_seconds != null) {
                watchFromLastButton.setVisibility(View.VISIBLE);
                watchFromLastButton.setOnClickListener(new MediaDetailsClickListener(this, 4));
            } else if (lastViewTime == 0) {
                watchNowButton.setText(R.string.watch);
            } else {
                watchNowButton.setText(R.string.watch);
            }
            if (pageMediaItem.tvod_enabled && !pageMediaItem.tvod_user) {
                showPaymentQrCode(pageMediaItem.collection, pageMediaItem.id);
            } else {
                blockedContent.setVisibility(View.GONE);
                watchNowButton.requestFocus();
                watchNowButton.setOnClickListener(new MediaDetailsClickListener(this, 5));
                if (pageMediaItem.type.equals("audio")) {
                    watchNowButton.setText(R.string.listen_audio);
                }
                if (pageMediaItem.type.equals("archive")) {
                    watchNowButton.setText(R.string.view_archive);
                }
            }
        } else if (channelInfo != null) {
            name = channelInfo.name;
            description = channelInfo.description;
            thumbUrl = channelInfo.thumb_url;
            blockedContent.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            watchNowButton.setOnClickListener(new MediaDetailsClickListener(this, 6));
        } else {
            finish();
        }
        this.title.setText(name);
        this.description.setOnClickListener(new MediaDetailsClickListener(this, 7));
        this.description.setOnFocusChangeListener(new ViewFocusListener(this, 1));
        if (description == null || description.isEmpty()) {
            this.description.setVisibility(View.GONE);
        } else {
            this.description.setText(description);
        }
        // The tag keeps the raw text, possibly empty or null, even when the view is hidden.
        this.description.setTag(description);
        // Maps the share of likes to a rating in half-star steps
        if (!(likes == 0 && dislikes == 0)) {
            // The share is likes divided by all votes. For example, 3 likes and 1 dislike give
            // 0.75, which falls in the 0.7 to 0.8 band and becomes 3.5. One like with 19 dislikes
            // gives 0.05, below every band, so the rating is 0.0.
            double ratioRate = (float) likes / (likes + dislikes);
            if (ratioRate == 1.0d) {
                rating = 5.0f;
            } else if (ratioRate >= 0.9d && ratioRate < 1.0d) {
                rating = 4.5f;
            } else if (ratioRate >= 0.8d && ratioRate < 0.9d) {
                rating = 4.0f;
            } else if (ratioRate >= 0.7d && ratioRate < 0.8d) {
                rating = 3.5f;
            } else if (ratioRate >= 0.6d && ratioRate < 0.7d) {
                rating = 3.0f;
            } else if (ratioRate >= 0.5d && ratioRate < 0.6d) {
                rating = 2.5f;
            } else if (ratioRate >= 0.4d && ratioRate < 0.5d) {
                rating = 2.0f;
            } else if (ratioRate >= 0.3d && ratioRate < 0.4d) {
                rating = 1.5f;
            } else if (ratioRate >= 0.2d && ratioRate < 0.3d) {
                rating = 1.0f;
            } else if (ratioRate >= 0.1d && ratioRate < 0.2d) {
                rating = 0.5f;
            } else {
                rating = 0.0f;
            }
        }
        ratingBar.setRating(rating);
        LinearLayout parentalRatingLayout = (LinearLayout) findViewById(R.id.details_parental_rating_layout);
        // Only ages 10, 12, 14, 16 and 18 have their own badge. Any other non-negative value, such
        // as 0, shows the parental_rating_l badge, and auto-classified ratings use the variants
        // whose names carry the extra a.
        if (parentalRating < 0) {
            parentalRatingLayout.setVisibility(View.GONE);
        } else {
            ImageView parentalRatingImage = (ImageView) findViewById(R.id.details_parental_rating_image);
            TextView parentalRatingContentDescriptor = (TextView) findViewById(R.id.details_parental_rating_content_descriptor);
            ViewUtils.styleText(parentalRatingContentDescriptor);
            int imageRes;
            if (parentalRating == 10) {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_a10 : R.drawable.parental_rating_10;
            } else if (parentalRating == 12) {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_a12 : R.drawable.parental_rating_12;
            } else if (parentalRating == 14) {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_a14 : R.drawable.parental_rating_14;
            } else if (parentalRating == 16) {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_a16 : R.drawable.parental_rating_16;
            } else if (parentalRating != 18) {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_al : R.drawable.parental_rating_l;
            } else {
                imageRes = parentalRatingAutoclassification ? R.drawable.parental_rating_a18 : R.drawable.parental_rating_18;
            }
            parentalRatingImage.setImageResource(imageRes);
            // Descriptors are joined into one comma-separated line. The first sets the text and
            // later ones are appended after ", ", so ["x", "y"] reads "x, y".
            if (contentDescriptor.size() > 0) {
                for (String item : contentDescriptor) {
                    if (parentalRatingContentDescriptor.length() > 0) {
                        parentalRatingContentDescriptor.append(", " + item);
                    } else {
                        parentalRatingContentDescriptor.setText(item);
                    }
                }
            }
        }
        ImageView thumb = (ImageView) findViewById(R.id.details_thumb);
        this.thumbUrl = thumbUrl;
        ImageLoader.loadImage(this, thumbUrl, thumb, true, true);
        thumb.setVisibility(View.VISIBLE);
        thumb.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        TextView durationInfo = (TextView) findViewById(R.id.details_info_duration);
        ViewUtils.styleText(durationInfo);
        // A null or empty duration hides the label, as happens for channels.
        if (durationInSecs != null && !durationInSecs.isEmpty()) {
            String durationInfoStr;
            if (playlist != null) {
                // For a playlist the duration variable holds the media count from num_media, so
                // the label is that count followed by the instance's playlist item title; with no
                // instance loaded, the count alone.
                durationInfoStr = EitvApplication.application.instance == null ? durationInSecs
                        : durationInSecs + " " + EitvApplication.application.instance.instanceInfo.playlistInfo.playlist_title_items;
            } else {
                // Seconds become whole hours plus leftover minutes. 5400 gives 1.5 hours and shows
                // "1h 30min", and 90 gives 1 minute and shows "1min". 45 has no whole minute and
                // shows "45sec". The text must parse as an integer.
                int duration = Integer.parseInt(durationInSecs);
                float durationInHours = duration / 3600.0f;
                int durationInMinutes = (int) ((durationInHours - ((float) ((int) durationInHours))) * 60.0f);
                if (((int) durationInHours) > 0) {
                    durationInfoStr = ((int) durationInHours) + "h " + durationInMinutes + "min";
                } else if (durationInMinutes > 0) {
                    durationInfoStr = durationInMinutes + "min";
                } else {
                    durationInfoStr = duration + "sec";
                }
            }
            durationInfo.setText(durationInfoStr);
        } else {
            durationInfo.setVisibility(View.GONE);
        }
        TextView categoriesInfo = (TextView) findViewById(R.id.details_info_categories);
        ViewUtils.styleText(categoriesInfo);
        categoriesInfo.setText(categories);
        // When neither duration nor categories has text, the whole info data row is hidden.
        if (durationInfo.getText().length() == 0 && categoriesInfo.getText().length() == 0) {
            findViewById(R.id.details_info_data_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11000 only comes from player launches that carried a playlist. The returned playlist replaces the current one and is reloaded
        // into the existing list fragment.
        if (resultCode == RESULT_OK && requestCode == 11000 && data != null) {
            this.playlist = (Playlist) data.getExtras().get("playlist_info");
            this.mediaInfo = this.playlist.initial_media;
            showPlaylist(this.playlist);
        }
        // Request 22000 follows a single-item play. The item is re-fetched, taking collection and
        // id from mediaInfo when set and from pageMediaItem otherwise. Both play buttons stay
        // hidden, with the progress bar showing, until the reply arrives.
        if (resultCode == RESULT_OK && requestCode == 22000 && (this.pageMediaItem != null || this.mediaInfo != null)) {
            onLoadingChanged(true);
            HttpRequester.requestMedia(this, this.mediaInfo != null ? this.mediaInfo.collection : this.pageMediaItem.collection, this.mediaInfo != null ? this.mediaInfo.id : this.pageMediaItem.id, 1, true, false);
            watchFromLastButton.setVisibility(View.GONE);
            watchNowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Once showPlaylist has pushed the list fragment, the fragment back stack is popped first.
        // The default back handling then runs as well.
        if (fragmentStack != null && fragmentStack.size() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        super.onBackPressed();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Only a successful HTTP reply whose body is a GeneralMedia restores the buttons. If it
        // has a resume point with a known duration, the resume button appears, wired to the fresh
        // info and media, and watch now is relabelled as from the beginning. Watch now is shown in
        // either case.
        if (response.raw().isSuccessful()) {
            Object body = response.body();
            if (body instanceof GeneralMedia) {
                GeneralMedia generalMedia = (GeneralMedia) body;
                GeneralMediaInfo info = generalMedia.info;
                if (info.last_view_time > 0 && info.duration_in_seconds != null) {
                    watchFromLastButton.setVisibility(View.VISIBLE);
                    watchNowButton.setText(getString(R.string.watch_from_beginning));
                    watchFromLastButton.setOnClickListener(new MediaPlayClickListener(this, info, generalMedia));
                }
                watchNowButton.setVisibility(View.VISIBLE);
                onLoadingChanged(false);
                return;
            }
        }
        // Any other reply, unsuccessful or with a different body, shows the blocked panel with a
        // fade-in, the same as a network failure.
        if (blockedContent != null) {
            blockedContent.setVisibility(View.VISIBLE);
            blockedContent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        }
        onLoadingChanged(false);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        if (blockedContent != null) {
            blockedContent.setVisibility(View.VISIBLE);
            blockedContent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        }
        onLoadingChanged(false);
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Focus order: the return button when watch now is hidden, otherwise the resume button when it
     * is shown, otherwise watch now.
     */
    public final void focusDefaultButton() {
        if (watchNowButton.getVisibility() == View.GONE) {
            returnButton.requestFocus();
        } else if (watchFromLastButton.getVisibility() == View.VISIBLE) {
            watchFromLastButton.requestFocus();
        } else {
            watchNowButton.requestFocus();
        }
    }

    @Override
    public final void onResume() {
        // Runs after onCreate, so this choice overrides the focus requested there, and it runs
        // again on return from the player. After a single-item play, onActivityResult has just
        // hidden watch now, so focus lands on the return button.
        super.onResume();
        focusDefaultButton();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up from the playlist list returns focus to the buttons and consumes the key, but only
        // when the last pushed fragment is a BrowseSupportFragment whose selected row is 0.
        if (this.playlist != null && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // peekLast gives null on an empty stack, which fails the instanceof test and falls
            // through to the default key handling.
            Fragment frag = (Fragment) this.fragmentStack.peekLast();
            if ((frag instanceof BrowseSupportFragment) && ((BrowseSupportFragment) frag).getSelectedPosition() == 0) {
                focusDefaultButton();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For pay-per-view items: expands the content container, hides both play buttons and shows the
     * blocked panel. The payment URL is inserted into the unlock message text.
     */
    public final void showPaymentQrCode(String collection, String id) {
        // The container fills the screen while the payment panel is shown.
        this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.watchNowButton.setVisibility(View.GONE);
        this.watchFromLastButton.setVisibility(View.GONE);
        this.blockedContent.setVisibility(View.VISIBLE);
        String tvodUrl = HttpRequester.getDefaultMediaTvodPaymentUrl(collection, id);
        this.blockedMessage.setText(String.format(getResources().getString(R.string.tvod_blocked_unlock_step), tvodUrl));

        try {
            // The payment address as a QR code, black on white, 1024 px square. createBitmap crops
            // a 924x924 square that starts 50 px in from the top and left. Empty contents throw,
            // and the catch only logs it, leaving the QR image empty.
            BitMatrix matrix = new QRCodeWriter().encode(tvodUrl, BarcodeFormat.QR_CODE, 1024, 1024);
            // Pixels are row-major, so module (x, y) lands at index y * 1024 + x; for example, (3,
            // 2) is index 2051.
            int[] pixels = new int[1024 * 1024];
            for (int y = 0; y < 1024; y++) {
                for (int x = 0; x < 1024; x++) {
                    pixels[y * 1024 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap qr = Bitmap.createBitmap(pixels, 1024, 1024, Bitmap.Config.ARGB_8888);
            this.qrCodeImage.setImageBitmap(Bitmap.createBitmap(qr, 50, 50, 924, 924));
        } catch (Exception e) {
            Log.v("QR_CODE_GENERATOR", e.toString());
        }
    }

    // Resolves at most the first two category ids to their names, joined by "/"
    public static String buildCategoryPath(List<String> categoryIds) {
        // Returns an empty string when the app has no category list loaded.
        String path = "";
        CategoryInfoList categoryInfoList = EitvApplication.application.categoryInfoList;
        if (categoryInfoList == null || categoryInfoList.list == null || categoryInfoList.list.isEmpty()) {
            return path;
        }
        // The i != 2 test stops after two ids. An id starting with a pipe has its first and last
        // characters dropped and a dash added, so "|12|" becomes "12-" and matches category ids
        // starting with that prefix.
        for (int i = 0; i < categoryIds.size() && i != 2; i++) {
            String id = categoryIds.get(i);
            if (id.startsWith("|")) {
                id = id.substring(1, id.length() - 1) + "-";
            }
            // The first category whose id starts with the key supplies the name, and an id with no
            // match adds nothing. So ids matching names X and Y give "X/Y".
            for (Category.CategoryInfo categoryInfo : categoryInfoList.list) {
                if (categoryInfo.id.startsWith(id)) {
                    if (path.equals("")) {
                        path = categoryInfo.name;
                    } else {
                        path = path + "/" + categoryInfo.name;
                    }
                    break;
                }
            }
        }
        return path;
    }
}
