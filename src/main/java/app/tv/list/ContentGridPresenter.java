/*
 * Presents leanback grid cards for profiles, media items, categories, channels and slider banners.
 * The bind listener given to the constructor selects the layout: an EmptyBindListener yields
 * profile cards, any other listener yields media cards, and the listener type also sets the column
 * count. onCreateViewHolder derives card, compact and wide widths from the screen width and, for
 * most listeners, aligns the parent's row grid. onBindViewHolder then sizes and fills a card from
 * those widths, the posterMode, compactMode and largeLayout flags (public fields not assigned in
 * this class) and the instance's display settings, and finally reports each media bind to the
 * listener.
 */
package app.tv.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import app.browse.CategoryPager;
import app.browse.EmptyBindListener;
import app.browse.NoOpBindListener;
import images.ImageLoader;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ImageMetadata;
import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.presenters.GridItemPresenter;
import com.telraren.vntplay.R;

public final class ContentGridPresenter extends Presenter {
    /**
     * Decides holder type and column count, and receives onBind for every media card that is
     * bound.
     */
    public GridItemPresenter.OnBindListener bindListener;
    public Context context;
    /**
     * Assigned only in onCreateViewHolder, and only when the listener is neither a CategoryPager
     * nor an EmptyBindListener.
     */
    public HorizontalGridView rowGrid;
    /**
     * Read only for slider items in compact mode, where it picks widerWidth over wideWidth.
     */
    public boolean largeLayout;
    /**
     * Compact mode sizes images to the full row width and hides the text panel and the rating
     * badge.
     */
    public boolean compactMode;
    public Instance instance;
    public LayoutInflater inflater;

    /**
     * Starts at 224 and is replaced by a screen-derived width whenever a holder is created with a
     * positive column count.
     */
    public int cardWidth;
    /**
     * Never recomputed; used only as the fallback height when a media item's thumbnail metadata is
     * missing or has zero height.
     */
    public int cardHeight;
    public int compactWidth;
    public int wideWidth;
    public int widerWidth;
    public int columnCount;
    /**
     * Poster mode takes precedence over compact mode and switches title, date and progress
     * visibility to the app_poster_* settings.
     */
    public boolean posterMode;

    public ContentGridPresenter(Context context, GridItemPresenter.OnBindListener bindListener) {
        this.cardWidth = 224;
        this.cardHeight = 126;
        this.compactWidth = 640;
        this.wideWidth = 1120;
        this.widerWidth = 1152;
        this.context = context;
        this.bindListener = bindListener;
        // The instance comes from the application object at construction; binding later reads its
        // instanceInfo display flags.
        this.instance = EitvApplication.application.instance;
        this.inflater = LayoutInflater.from(EitvApplication.application);
        this.columnCount = 6;
        // Six columns by default, ten for a NoOpBindListener and four for a CategoryPager, the
        // latter check running last.
        if (bindListener instanceof NoOpBindListener) {
            this.columnCount = 10;
        }

        if (bindListener instanceof CategoryPager) {
            this.columnCount = 4;
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The local cardWidth shadows the field; only the profile branch rescales it.
        int cardWidth, width, height;
        final String name, subtitle, desc;
        String imageUrl = "";
        int rating = -1;
        int playerCurrentTime = 0;
        int videoDuration = 0;
        boolean logo = false;
        boolean playlistBlocked = false;
        // Every card starts at the presenter's card width, and branches override width and height
        // as needed.
        width = cardWidth = this.cardWidth;

        if (viewHolder instanceof ProfileViewHolder) {
            ProfileViewHolder profileViewHolder = (ProfileViewHolder) viewHolder;

            ImageView mediaImage = profileViewHolder.image;
            View mediaMainLayout = profileViewHolder.mainLayout;
            TextView mediaNameText = profileViewHolder.nameText;
            View mediaCard = profileViewHolder.card;
            mediaCard.setTag(item);
            ContentGridPresenter adapter = profileViewHolder.adapter;
            Profile profile = (Profile) item;
            mediaNameText.setText(profile.name);
            // Profile cards are square: width and height are both 80% of the adapter's card width.
            cardWidth = (int) (adapter.cardWidth * 0.8);
            // Profile cards use LinearLayout parameters, whereas media cards below use FrameLayout
            // parameters.
            mediaCard.setLayoutParams(new LinearLayout.LayoutParams(cardWidth,cardWidth));
            mediaMainLayout.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageLoader.loadImage(adapter.context, profile.avatar, mediaImage, true, false);
        } else if (viewHolder instanceof MediaItemViewHolder) {
            MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) viewHolder;
            ImageView mediaImage = mediaItemViewHolder.image;
            View mediaMainLayout = mediaItemViewHolder.mainLayout;
            TextView mediaNameText = mediaItemViewHolder.nameText;
            TextView mediaDescText = mediaItemViewHolder.descText;
            View mediaInfoLayout = mediaItemViewHolder.infoLayout;
            ProgressBar progress = mediaItemViewHolder.progress;

            ImageView mediaRatingImage = mediaItemViewHolder.ratingImage;

            View mediaCard = mediaItemViewHolder.card;
            mediaCard.setTag(item);
            // A recycled card drops the padding, background and dimming an earlier item gave it.
            mediaImage.setPadding(0, 0, 0, 0);
            mediaImage.setBackground(null);
            mediaImage.setImageAlpha(255);

            if (item instanceof GeneralMediaInfo) {
                GeneralMediaInfo mediaInfo = (GeneralMediaInfo) item;
                name = mediaInfo.name;
                desc = mediaInfo.time_ago_in_words;
                // A missing rating becomes -1, which later keeps the rating badge hidden.
                rating = mediaInfo.parental_rating != null ? Integer.parseInt(mediaInfo.parental_rating) : -1;
                // Progress values are read only when a duration exists; otherwise both stay 0 and
                // no progress bar appears.
                if (mediaInfo.duration_in_seconds != null) {
                    videoDuration = Integer.parseInt(mediaInfo.duration_in_seconds);
                    playerCurrentTime = mediaInfo.last_view_time;
                }
                if (posterMode) {
                    imageUrl = mediaInfo.image_metadata.posterData.thumb.url;
                    width = this.cardWidth;
                    height = ImageLoader.scaleHeight(mediaInfo.image_metadata.poster_width, mediaInfo.image_metadata.poster_height, width);
                } else if (compactMode) {
                    imageUrl = HttpRequester.getThumbnailUrl(mediaInfo.thumb_url);
                    width = this.compactWidth;
                    height = ImageLoader.scaleHeight(mediaInfo.image_metadata.poster_width, mediaInfo.image_metadata.poster_height, width);
                } else {
                    // Any exception thrown while reading the type or the nested thumbnail data
                    // falls back to thumb_url and the coarser thumb size.
                    try {
                        if (mediaInfo.type.equals("video")) {
                            imageUrl = mediaInfo.image_metadata.thumbData.low_definition.url;
                            ImageMetadata.ThumbResolutions imageMetadata = mediaInfo.image_metadata.thumbData.low_definition;
                            height = ImageLoader.scaleHeight(imageMetadata.width, imageMetadata.height, this.cardWidth);
                        } else if (mediaInfo.type.equals("category")) {
                            imageUrl = mediaInfo.large_thumb_url;
                            ImageMetadata imageMetadata = mediaInfo.image_metadata;
                            height = ImageLoader.scaleHeight(imageMetadata.thumb_width, imageMetadata.thumb_height, this.cardWidth);
                        } else {
                            imageUrl = mediaInfo.image_metadata.thumbData.thumb.url;
                            ImageMetadata.ThumbResolutions imageMetadata = mediaInfo.image_metadata.thumbData.thumb;
                            height = ImageLoader.scaleHeight(imageMetadata.width, imageMetadata.height, this.cardWidth);
                        }
                    } catch (Exception e) {
                        imageUrl = mediaInfo.thumb_url;
                        ImageMetadata imageMetadata = mediaInfo.image_metadata;
                        // A zero thumb_height is not passed on; the card then takes the fixed
                        // cardHeight, 126 unless changed.
                        if (imageMetadata != null && imageMetadata.thumb_height != 0) {
                            height = ImageLoader.scaleHeight(imageMetadata.thumb_width, imageMetadata.thumb_height, this.cardWidth);
                        } else {
                            height = this.cardHeight;
                        }
                    }
                }
                // Playlists get a count subtitle, e.g. num_media 12 gives "12 " plus the localized
                // word, and their rating is reset so no badge shows.
                if (mediaInfo.type.equals("playlist")) {
                    subtitle = mediaInfo.num_media + " " + context.getString(R.string.medias);
                    rating = -1;
                } else {
                    subtitle = "";
                }
                playlistBlocked = mediaInfo.playlist_blocked;

            } else if (item instanceof Category.CategoryInfo) {
                Category.CategoryInfo categoryInfo = (Category.CategoryInfo) item;
                name = categoryInfo.name;
                desc = "";
                subtitle = "";
                if (posterMode) {
                    imageUrl = categoryInfo.image_metadata.posterData.thumb.url;
                    width = this.cardWidth;
                    height = ImageLoader.scaleHeight(categoryInfo.image_metadata.poster_width, categoryInfo.image_metadata.poster_height, width);
                } else {
                    imageUrl = categoryInfo.thumb_url;
                    width = this.cardWidth;
                    // Outside poster mode, categories are square, inset 30 pixels and drawn on
                    // white.
                    height = width;
                    mediaImage.setPadding(30, 30, 30, 30);
                }
                mediaImage.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (item instanceof ChannelInfo) {
                ChannelInfo channelInfo = (ChannelInfo) item;
                name = channelInfo.name;
                width = cardWidth;
                height = width;
                imageUrl = channelInfo.thumb_url;
                desc = "";
                subtitle = "";
                // Channels of this one type are logos, so the image is fitted inside the card
                // rather than cropped to fill it.
                logo = "hdhomerun".equals(channelInfo.type);
            } else if (item instanceof SliderItems) {
                // Slider Item Object
                SliderItems bannerInfo = (SliderItems) item;
                playlistBlocked = false;
                desc = "";
                subtitle = "";
                name = "";
                // Compact slider banners span the wide width; GIF URLs are sized from the
                // image_width and image_height metadata and used as given, while other images use
                // the original-resolution thumbnail data.
                if (compactMode) {
                    if (largeLayout) {
                        width = this.widerWidth;
                    } else {
                        width = this.wideWidth;
                    }
                    // Banner Image URL
                    if (bannerInfo.image_url.contains(".gif")) {
                        imageUrl = bannerInfo.image_url;
                        ImageMetadata imageMetadata = bannerInfo.image_metadata;
                        height = ImageLoader.scaleHeight(imageMetadata.image_width, imageMetadata.image_height, width);
                    } else {
                        imageUrl = bannerInfo.image_metadata.thumbData.original.url;
                        ImageMetadata.ThumbResolutions imageMetadata = bannerInfo.image_metadata.thumbData.original;
                        height = ImageLoader.scaleHeight(imageMetadata.width, imageMetadata.height, width);
                    }
                } else {
                    // Outside compact mode a slider card is a square with no image URL, so only
                    // the cleared image remains.
                    height = width;
                }
            } else {
                // Any other item type becomes a blank square card with no text.
                name = "";
                subtitle = "";
                desc = "";
                height = width;
            }
            mediaCard.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            mediaMainLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            if (logo) {
                mediaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Clears the earlier item's picture before the new image is requested.
            mediaImage.setImageDrawable(null);

            // Load the item's image
            ImageLoader.loadImage(context, imageUrl, mediaImage, true, false);

            if (compactMode) {
                // Remove the desc layout in the banner
                mediaInfoLayout.setVisibility(View.GONE);
            } else {
                mediaInfoLayout.setVisibility(View.VISIBLE);

                // Update the name text
                mediaNameText.setText(name);

                // Set name text visibility
                mediaNameText.setVisibility(
                        (!posterMode && instance.instanceInfo.app_display_title) ||
                                (posterMode && instance.instanceInfo.app_poster_title) ? View.VISIBLE : View.GONE);

                // Update the desc text
                mediaDescText.setText(subtitle);

                // Set desc text visibility
                if ((!posterMode && instance.instanceInfo.app_display_created_at) ||
                        (posterMode && instance.instanceInfo.app_poster_created_at)) {
                    // With the date flag on, a non-empty subtitle is joined to the date text:
                    // subtitle "12 …" and date D give "12 … | D".
                    mediaDescText.setText(!subtitle.equals("") ? subtitle + " | " + desc : desc);
                    mediaDescText.setVisibility(View.VISIBLE);
                } else {
                    // Without the date flag, the line shows only when a subtitle, i.e. a playlist
                    // count, exists.
                    mediaDescText.setVisibility(subtitle.equals("") ? View.GONE : View.VISIBLE);
                }

                // Hide the info layout when neither text is visible
                if (mediaNameText.getVisibility() == View.VISIBLE || mediaDescText.getVisibility() == View.VISIBLE) {
                    mediaInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    mediaInfoLayout.setVisibility(View.GONE);
                }

                boolean hasProgress = false;
                // Both values must be positive: a duration of 600 with a last view at 150 fills a
                // quarter of the bar.
                if (videoDuration > 0 && playerCurrentTime > 0) {
                    progress.setMax(videoDuration);
                    progress.setProgress(playerCurrentTime);
                    hasProgress = true;
                }
                // The bar also needs the progress flag of the current mode.
                progress.setVisibility(((!posterMode && instance.instanceInfo.app_display_progress) || (posterMode && instance.instanceInfo.app_poster_progress)) && hasProgress ? View.VISIBLE : View.GONE);
            }

            // The badge needs a shown position, non-compact mode and a rating of at least 0; the
            // -1 default excludes non-media items and playlists.
            if (!instance.instanceInfo.parental_rating_display_position.equals("hidden")
                    && !compactMode && rating >= 0) {
                mediaRatingImage.setVisibility(View.VISIBLE);

                // Ratings 10, 12, 14, 16 and 18 get their own drawable; 0 or any other value keeps
                // this default.
                int backgroundRes = R.drawable.parental_rating_al_border;
                switch (rating) {
                    case 10:
                        backgroundRes = R.drawable.parental_rating_a10_border;
                        break;
                    case 12:
                        backgroundRes = R.drawable.parental_rating_a12_border;
                        break;
                    case 14:
                        backgroundRes = R.drawable.parental_rating_a14_border;
                        break;
                    case 16:
                        backgroundRes = R.drawable.parental_rating_a16_border;
                        break;
                    case 18:
                        backgroundRes = R.drawable.parental_rating_a18_border;
                        break;
                    default:
                        break;
                }
                mediaRatingImage.setImageResource(backgroundRes);

                FrameLayout.LayoutParams ratingLayoutParams = (FrameLayout.LayoutParams) mediaRatingImage.getLayoutParams();
                // An unrecognized position leaves the gravity the layout already had.
                switch (instance.instanceInfo.parental_rating_display_position) {
                    case "top_left":
                        ratingLayoutParams.gravity = Gravity.TOP | Gravity.START;
                        break;

                    case "bottom_right":
                        ratingLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                        break;

                    case "bottom_left":
                        ratingLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                        break;

                    case "top_right":
                        ratingLayoutParams.gravity = Gravity.TOP | Gravity.END;
                        break;

                    default:
                        break;
                }
                mediaRatingImage.setLayoutParams(ratingLayoutParams);
            } else {
                mediaRatingImage.setVisibility(View.GONE);
            }

            // Blocked playlists are dimmed to 63 of 255 alpha, about a quarter, on black; the
            // resets at the top of the media branch undo this for the next item.
            if (playlistBlocked) {
                mediaImage.setBackgroundColor(mediaImage.getResources().getColor(R.color.black));
                mediaImage.setImageAlpha(63);
            }

            // Only media cards reach this call; profile binds do not notify the listener.
            if (this.bindListener != null) {
                this.bindListener.onBind(item);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Worked example with screenWidth = 1920. rowWidth = round(1920 - 96) = 1824. cardWidth =
        // round((1824 - 182.4) / 6) = 274. wideWidth = round(1824 - 136.8) = 1687. widerWidth =
        // round(1824 - 118.56) = 1705.
        int rowWidth = (int) Math.round(EitvApplication.screenWidth - EitvApplication.screenWidth * 0.05);
        int cardWidth = Math.round((float) (rowWidth - rowWidth * 0.10) / columnCount);
        // The width is stored only for a positive column count; otherwise the previous cardWidth
        // stays.
        if (columnCount > 0) {
            this.cardWidth = cardWidth;
        }
        // Compact cards span the whole row; wide and wider widths trim 7.5% and 6.5% of it.
        this.compactWidth = rowWidth;
        this.wideWidth = (int) Math.round(this.compactWidth - this.compactWidth * 0.075);
        this.widerWidth = (int) Math.round(this.compactWidth - this.compactWidth * 0.065);

        // The row grid is looked up inside the parent and aligned so items start at the browse
        // start padding, with both edges aligned.
        if (!(bindListener instanceof CategoryPager) && !(bindListener instanceof EmptyBindListener)) {
            this.rowGrid = parent.findViewById(R.id.row_content);
            this.rowGrid.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
            this.rowGrid.setWindowAlignmentOffset(parent.getResources()
                    .getDimensionPixelSize(R.dimen.lb_browse_padding_start));
            this.rowGrid.setWindowAlignmentOffsetPercent(0f);
            this.rowGrid.setItemAlignmentOffsetPercent(0f);
        }
        // Profile layouts are created only for an EmptyBindListener; all other listeners get media
        // cards.
        if (bindListener instanceof EmptyBindListener) {
            final View view = inflater.inflate(R.layout.profile_item_layout, parent, false);
            return new ProfileViewHolder(this, view);
        } else {
            final View view = inflater.inflate(R.layout.general_media_item_layout, parent, false);
            return new MediaItemViewHolder(this, view);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Profile holders only drop their image drawable on unbind.
        if (viewHolder instanceof ProfileViewHolder) {
            ((ProfileViewHolder) viewHolder).image.setImageDrawable(null);
            return;
        }
        // Only MediaItemViewHolder and ProfileViewHolder are accepted; any other holder type
        // throws here.
        if (!(viewHolder instanceof MediaItemViewHolder)) {
            throw new ClassCastException();
        }
        MediaItemViewHolder mediaViewHolder = (MediaItemViewHolder) viewHolder;

        mediaViewHolder.image.setImageDrawable(null);
    }

    /**
     * Leaves every field at its default: null references, zero widths, zero columns and all flags
     * false.
     */
    public ContentGridPresenter() {
    }

}
