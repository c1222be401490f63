/*
 * A Leanback presenter that builds and fills cards for browse rows: profile avatars when the bind
 * listener is an EmptyBindListener, otherwise media cards for GeneralMediaInfo,
 * Category.CategoryInfo, ChannelInfo, SliderItems or any other object. onCreateViewHolder first
 * recomputes the shared card widths from the screen width and numItems, and may set window
 * alignment on the enclosing row grid. onBindViewHolder then picks a thumbnail URL and a width and
 * height per item type, sizes the card, loads the image and shows title, description, progress and
 * parental badge according to flags of the current instance. The widths in the public DEFAULT_*
 * fields are shared state read later by both holder types.
 */
package com.telraren.eitvplay.presenters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Profile;
import com.telraren.eitvcloudapi.model.SliderItems;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.R;
import app.browse.EmptyBindListener;
import images.ImageLoader;
import ui.ViewUtils;
import com.telraren.eitvplay.widgets.CategoryMediasGrid;
import com.telraren.eitvplay.widgets.EPGListRow;

/**
 * Presenter state is shared by every holder it creates: the inner holder classes read context,
 * instance and the width fields from the enclosing presenter.
 */
public class GridItemPresenter extends Presenter {

    private Context context;
    /**
     * isPoster and isBanner are set only by the first constructor and choose between poster,
     * banner and regular thumbnail sizing during binding.
     */
    private boolean isPoster;
    private boolean isBanner;
    private Instance instance;
    private LayoutInflater inflater;
    private OnBindListener onBindListener;
    /**
     * Number of cards meant to fit across the row; it is the divisor for DEFAULT_ITEM_WIDTH in
     * calcListViewResolutions.
     */
    private int numItems;
    /**
     * When true, live linear channels load a generated linear thumbnail instead of their stored
     * thumb_url.
     */
    private boolean showLiveThumbs;

    /**
     * These widths are only starting values in pixels; calcListViewResolutions overwrites them
     * from the screen width each time a view holder is created.
     */
    public int DEFAULT_ITEM_WIDTH = 224;
    public int DEFAULT_ITEM_HEIGHT = 126;
    public int DEFAULT_BANNER_ITEM_WIDTH = 640;
    public int DEFAULT_CUSTOM_BANNER_ITEM_WIDTH = 1120;
    public int DEFAULT_CUSTOM_SINGLE_BANNER_ITEM_WIDTH = 1152;
    private boolean isSingleBanner;
    private final int DEFAULT_OFFSET = 50;
    private final int CAROUSEL_OFFSET = 13;
    private final int SEARCH_CAROUSEL_OFFSET = 18;
    /**
     * Holds the row grid found in the parent when holders are created for ordinary rows.
     */
    private HorizontalGridView horizontalGridView;

    /**
     * The instance argument is not stored; the field is read from the application's current
     * instance. numItems is clamped to 4..8, so 3 becomes 4 and 10 becomes 8.
     */
    public GridItemPresenter(Context context, OnBindListener listener, Instance instance, boolean isPoster, boolean isBanner, int numItems) {
        this.context = context;
        this.onBindListener = listener;
        this.isPoster = isPoster;
        this.isBanner = isBanner;
        this.instance = EitvApplication.getInstance().getCurrentInstance();
        inflater = LayoutInflater.from(EitvApplication.getInstance());
        if (numItems < 4) {
            numItems = 4;
        } else if (numItems > 8) {
            numItems = 8;
        }
        this.numItems = numItems;
    }

    /**
     * Never sets isPoster or isBanner, so cards use the regular thumbnail sizing. Six items fit a
     * row by default, ten for an EPGListRow listener and four for a CategoryMediasGrid listener.
     */
    public GridItemPresenter(Context context, OnBindListener listener, boolean showLiveThumbs, Instance instance) {
        this.context = context;
        this.onBindListener = listener;
        this.showLiveThumbs = showLiveThumbs;
        this.instance = EitvApplication.getInstance().getCurrentInstance();
        inflater = LayoutInflater.from(EitvApplication.getInstance());
        this.numItems = 6;
        if (listener instanceof EPGListRow) {
            this.numItems = 10;
        }
        if (listener instanceof CategoryMediasGrid) {
            this.numItems = 4;
        }
    }

    /**
     * Same as the four-argument constructor with live thumbnails turned off.
     */
    public GridItemPresenter(Context context, OnBindListener listener, Instance instance) {
        this(context, listener, false, instance);
    }

    /**
     * Only matters for banner SliderItems, where it selects the single-banner width over the
     * custom banner width.
     */
    public void setIsSingleBanner(boolean isSingleBanner) {
        this.isSingleBanner = isSingleBanner;
    }

    /**
     * Unlike the first constructor, this applies no 4..8 clamp; the new value takes effect the
     * next time a holder is created.
     */
    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    /**
     * Widths are recomputed before inflating, so every holder created later sees values based on
     * the current numItems.
     */
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        calcListViewResolutions(numItems);

        // The enclosing row grid is looked up by R.id.row_content and aligned to both window
        // edges, offset by the Leanback start padding with zero percent offsets, so the first card
        // lines up with the browse padding. Category grids and profile lists skip this step.
        if (!(onBindListener instanceof CategoryMediasGrid) && !(onBindListener instanceof EmptyBindListener)) {
            horizontalGridView = parent.findViewById(R.id.row_content);
            horizontalGridView.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
            horizontalGridView.setWindowAlignmentOffset(parent.getResources()
                    .getDimensionPixelSize(R.dimen.lb_browse_padding_start));
            horizontalGridView.setWindowAlignmentOffsetPercent(0);
            horizontalGridView.setItemAlignmentOffsetPercent(0);
        }
        View v;
        // An EmptyBindListener marks a profile row, which uses the profile layout and
        // ProfileViewHolder; every other listener gets the general media layout.
        if (onBindListener instanceof EmptyBindListener) {
            v = inflater.inflate(R.layout.profile_item_layout, parent, false);
            return new GridItemPresenter.ProfileViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.general_media_item_layout, parent, false);
            return new GridItemPresenter.MediaViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        // width starts at the shared item width and height at 0; each item branch below sets the
        // height and may replace the width.
        int height = 0, width = DEFAULT_ITEM_WIDTH;
        String thumb_url = "", title = "", time = "";
        int parental;
        int duration = 0, progress = 0;
        boolean block_playlist = false;
        String media_text = "";
        boolean adjust = false;

        if (viewHolder instanceof GridItemPresenter.ProfileViewHolder) {
            ((GridItemPresenter.ProfileViewHolder) viewHolder).bind(item);
        } else if (viewHolder instanceof GridItemPresenter.MediaViewHolder) {
            // The item is stored as the card's tag so code that handles the card later can get
            // back the bound object.
            GridItemPresenter.MediaViewHolder holder = (GridItemPresenter.MediaViewHolder) viewHolder;
            holder.media_item_card.setTag(item);
            // A recycled holder may have shown a blocked playlist: the image starts undimmed and
            // without the black background.
            holder.media_image.setImageAlpha(255);
            // Clears any black background left by a blocked playlist on a recycled holder.
            holder.media_image.setBackground(null);
            if (item instanceof GeneralMediaInfo) {
                GeneralMediaInfo media = (GeneralMediaInfo) item;
                title = media.name;
                time = media.time_ago_in_words;
                // -1 means no rating; only ratings of zero or more show a badge. parental_rating
                // and duration_in_seconds arrive as strings and are parsed with Integer.parseInt.
                parental = -1;
                if (media.parental_rating != null) {
                    parental = Integer.parseInt(media.parental_rating);
                }
                if (media.duration_in_seconds != null) {
                    duration = Integer.parseInt(media.duration_in_seconds);
                    progress = media.last_view_time;
                }
                // Posters take the poster thumbnail and the poster aspect, scaled to the regular
                // item width. Banners switch to DEFAULT_BANNER_ITEM_WIDTH but still take their
                // height from the poster dimensions.
                if (isPoster) {
                    thumb_url = media.image_metadata.posterData.thumb.url;
                    height = ImageLoader.scaleHeight(media.image_metadata.poster_width, media.image_metadata.poster_height, width);
                } else if (isBanner) {
                    thumb_url = HttpRequester.getThumbnailUrl(media.thumb_url);
                    width = DEFAULT_BANNER_ITEM_WIDTH;
                    height = ImageLoader.scaleHeight(media.image_metadata.poster_width, media.image_metadata.poster_height, width);
                } else {
                    // Videos use the low definition thumbnail, categories the large thumb, and
                    // other types the plain thumb, each with its own dimensions for the height.
                    try {
                        if (media.type.equals("video")) {
                            thumb_url = media.image_metadata.thumbData.low_definition.url;
                            height = ImageLoader.scaleHeight(media.image_metadata.thumbData.low_definition.width, media.image_metadata.thumbData.low_definition.height, width);
                        } else if (media.type.equals("category")) {
                            thumb_url = media.large_thumb_url;
                            height = ImageLoader.scaleHeight(media.image_metadata.thumb_width, media.image_metadata.thumb_height, width);
                        } else {
                            thumb_url = media.image_metadata.thumbData.thumb.url;
                            height = ImageLoader.scaleHeight(media.image_metadata.thumbData.thumb.width, media.image_metadata.thumbData.thumb.height, width);
                        }
                    } catch (Exception e) {
                        // Any exception in the nested metadata path, such as a
                        // NullPointerException from an absent thumbData, falls back to the flat
                        // thumb_url. The height is then scaled from thumb_width and thumb_height
                        // when those are set, or is DEFAULT_ITEM_HEIGHT (126).
                        thumb_url = media.thumb_url;
                        height = media.image_metadata != null && media.image_metadata.thumb_height != 0 ? ImageLoader.scaleHeight(media.image_metadata.thumb_width, media.image_metadata.thumb_height, width) : DEFAULT_ITEM_HEIGHT;
                    }
                }
                // Playlists show their media count, for example 5 followed by the medias string,
                // and never show a parental badge.
                if (media.type.equals("playlist")) {
                    media_text = media.num_media + " " + context.getString(R.string.medias);
                    parental = -1;
                }
                block_playlist = media.playlist_blocked;
            } else if (item instanceof Category.CategoryInfo) {
                Category.CategoryInfo media = (Category.CategoryInfo) item;
                title = media.name;
                // Non-poster categories are drawn square at the item width with 30 pixels of
                // padding over a white background.
                if (isPoster) {
                    thumb_url = media.image_metadata.posterData.thumb.url;
                    height = ImageLoader.scaleHeight(media.image_metadata.poster_width, media.image_metadata.poster_height, width);
                } else {
                    thumb_url = media.thumb_url;
                    height = width;
                    holder.media_image.setPadding(30, 30, 30, 30);
                }
                holder.media_image.setBackgroundColor(context.getResources().getColor(R.color.white));
                parental = -1;
            } else if (item instanceof ChannelInfo) {
                ChannelInfo channel = (ChannelInfo) item;
                title = channel.name;
                // A live linear channel with live thumbnails enabled builds its URL from its
                // collection and id, for example collection "channels" and id 7 give
                // "channels/7/retrieve?format=linearthumb".
                if (channel.live_linear && showLiveThumbs) {
                    thumb_url = channel.collection + "/" + channel.id + "/retrieve?format=linearthumb";
                } else {
                    thumb_url = channel.thumb_url;
                }
                // hdhomerun channels are fitted inside the square card rather than cropped,
                // through the adjust flag used below.
                adjust = "hdhomerun".equals(channel.type);
                width = DEFAULT_ITEM_WIDTH;
                height = width;
                parental = -1;
            } else if (item instanceof SliderItems) {
                SliderItems sliderItem = (SliderItems) item;
                // Banner slides use the custom banner width, or the single-banner width when
                // setIsSingleBanner(true) was called. GIF images load from the raw image_url, and
                // other images from the original thumbnail with its dimensions. Non-banner slides
                // are square.
                if (isBanner) {
                    if (isSingleBanner) {
                        width = DEFAULT_CUSTOM_SINGLE_BANNER_ITEM_WIDTH;
                    } else {
                        width = DEFAULT_CUSTOM_BANNER_ITEM_WIDTH;
                    }
                    if (sliderItem.image_url.contains(".gif")) {
                        thumb_url = sliderItem.image_url;
                        height = ImageLoader.scaleHeight(sliderItem.image_metadata.image_width, sliderItem.image_metadata.image_height, width);
                    } else {
                        thumb_url = sliderItem.image_metadata.thumbData.original.url;
                        height = ImageLoader.scaleHeight(sliderItem.image_metadata.thumbData.original.width, sliderItem.image_metadata.thumbData.original.height, width);
                    }
                } else {
                    height = width;
                }
                parental = -1;
            } else {
                // Unknown item types get a square card at the current width and no image-specific
                // height.
                height = width;
                parental = -1;
            }

            // Configure main layout size
            holder.media_item_card.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // The outer layout matches the card width but wraps its height, so the text block
            // under the card adds to the total height.
            holder.main_layout.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (adjust)
                holder.media_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            else
                holder.media_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears the previous image before the new load starts, so a recycled card does not
            // briefly show another item's thumbnail.
            holder.media_image.setImageDrawable(null);

            // Load image
            ImageLoader.loadImage(context, thumb_url, holder.media_image, !showLiveThumbs, false);
            // Banners hide the whole info block. Other cards decide title, description and
            // progress visibility from instance flags, choosing the poster flags when isPoster is
            // set and the display flags otherwise.
            if (isBanner) {
                holder.media_info_layout.setVisibility(View.GONE);
            } else {
                holder.media_info_layout.setVisibility(View.VISIBLE);
                // Set texts
                holder.media_title.setText(title);
                holder.media_title.setVisibility((!isPoster && instance.instanceInfo.app_display_title) || (isPoster && instance.instanceInfo.app_poster_title) ? View.VISIBLE : View.GONE);
                holder.media_description.setText(media_text);
                // With the created-at flag on, the description becomes the media text and the time
                // joined by " | ", or just the time when there is no media text. Without it, a
                // non-empty media text alone keeps the description visible.
                boolean desc_shown = false;
                if ((!isPoster && instance.instanceInfo.app_display_created_at) || (isPoster && instance.instanceInfo.app_poster_created_at)) {
                    holder.media_description.setText(!media_text.equals("") ? media_text + " | " + time : time);
                    desc_shown = true;
                }
                holder.media_description.setVisibility(desc_shown || !media_text.equals("") ? View.VISIBLE : View.GONE);

                // The info block is collapsed when neither title nor description is visible, so it
                // takes no space under the card.
                if (holder.media_title.getVisibility() == View.VISIBLE || holder.media_description.getVisibility() == View.VISIBLE) {
                    holder.media_info_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.media_info_layout.setVisibility(View.GONE);
                }

                // Progress bar
                boolean visible = false;
                // The bar is used only when both duration and last view time are positive. For
                // example, duration 600 and progress 150 fill a quarter of the bar, and the
                // instance flag must also allow it.
                if (duration > 0 && progress > 0) {
                    holder.media_progress.setMax(duration);
                    holder.media_progress.setProgress(progress);
                    visible = true;
                }
                holder.media_progress.setVisibility(((!isPoster && instance.instanceInfo.app_display_progress) || (isPoster && instance.instanceInfo.app_poster_progress)) && visible ? View.VISIBLE : View.GONE);
            }

            // Parental rating
            if (!instance.instanceInfo.parental_rating_display_position.equals("hidden") && !isBanner && parental >= 0) {
                // A badge shows only when the instance position is not "hidden", the card is not a
                // banner, and a rating of zero or more was found.
                holder.media_parental_rating.setVisibility(View.VISIBLE);
                showParentalRating(holder.media_parental_rating, parental, true);
            } else {
                holder.media_parental_rating.setVisibility(View.GONE);
            }

            // Playlist blocked
            if (block_playlist) {
                // A blocked playlist image is drawn at alpha 63 out of 255 over black, which
                // darkens it. The resets at the top of this method undo this for the next item.
                holder.media_image.setBackgroundColor(holder.media_image.getResources().getColor(R.color.black));
                holder.media_image.setImageAlpha(63);
            }

            // Bind listener
            if (onBindListener != null)
                onBindListener.onBind(item);
        }
    }

    /**
     * Releases the image drawables of both holder types. Any other holder is treated as one whose
     * view is an ImageCardView.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Remove references to images so that the garbage collector can free up memory
        if (viewHolder instanceof GridItemPresenter.MediaViewHolder) {
            GridItemPresenter.MediaViewHolder holder = (GridItemPresenter.MediaViewHolder) viewHolder;
            holder.media_image.setImageDrawable(null);
        } else if (viewHolder instanceof GridItemPresenter.ProfileViewHolder) {
            ((GridItemPresenter.ProfileViewHolder) viewHolder).media_image.setImageDrawable(null);
        } else {
            ImageCardView cardView = (ImageCardView) viewHolder.view;
            // Remove references to images so that the garbage collector can free up memory
            cardView.setBadgeImage(null);
            cardView.setMainImage(null);
        }
    }

    /**
     * Called with each bound item after its card is fully configured; a null listener is skipped.
     */
    public interface OnBindListener {
        void onBind(Object media);
    }

    /**
     * Returns false for every call.
     */
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }

    /**
     * Inner holder for media cards; configures its text colors from the presenter's instance once
     * when it is created.
     */
    class MediaViewHolder extends ViewHolder {
        CardView media_item_card;
        ImageView media_image;
        LinearLayout main_layout;
        LinearLayout media_info_layout;
        TextView media_title;
        TextView media_description;
        ProgressBar media_progress;
        ImageView media_parental_rating;

        MediaViewHolder(View v) {
            super(v);
            main_layout = v.findViewById(R.id.general_media_item_main_layout);
            media_item_card = v.findViewById(R.id.general_media_item_card);
            media_image = v.findViewById(R.id.general_media_item_image);
            media_info_layout = v.findViewById(R.id.general_media_item_info);
            media_title = v.findViewById(R.id.general_media_item_info_name);
            media_description = v.findViewById(R.id.general_media_item_info_desc);
            media_progress = v.findViewById(R.id.general_media_item_progress);
            media_parental_rating = v.findViewById(R.id.general_media_item_parental_rating);

            configureLayoutColors(instance);

            // Focus is tracked on the outer layout: a focused card gets the selector foreground
            // tinted with the body font color and an 8dp corner radius, and an unfocused card
            // drops the foreground and returns to 6dp.
            main_layout.setOnFocusChangeListener((view, hasFocus) -> {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                if (hasFocus) {
                    Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.general_media_item_selector, null);
                    media_item_card.setForeground(d);
                    media_item_card.getForeground().setTint(Color.parseColor(instance.instanceInfo.color_body_font));
                    media_item_card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics));
                } else {
                    media_item_card.setForeground(null);
                    media_item_card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));
                }
            });
        }

        /**
         * Colors change only when an instance is given and ViewUtils.useInstanceColors() allows
         * it. Title and description use the body font color, and the progress drawable is tinted
         * with the current instance's primary background color.
         */
        public void configureLayoutColors(Instance instance) {
            if (instance != null && ViewUtils.useInstanceColors()) {
                int colorBody = Color.parseColor(instance.instanceInfo.color_body_font);
                int color = Color.parseColor(EitvApplication.getInstance().getCurrentInstance().instanceInfo.color_primary_bg);
                media_title.setTextColor(colorBody);
                media_description.setTextColor(colorBody);
                media_progress.getProgressDrawable().setTint(color);
            }
        }
    }

    /**
     * Ratings 10, 12, 14, 16 and 18 pick their matching drawable. Any other value, such as 0 or
     * 15, falls to the default drawable. show_border chooses between the two drawable sets, and
     * onBindViewHolder always passes true.
     */
    public void showParentalRating(ImageView parental_rating, int rating, boolean show_border) {
        int drawable;
        switch (rating) {
            case 10:
                drawable = show_border ? R.drawable.parental_rating_a10_border : R.drawable.parental_rating_10_border;
                break;
            case 12:
                drawable = show_border ? R.drawable.parental_rating_a12_border : R.drawable.parental_rating_12_border;
                break;
            case 14:
                drawable = show_border ? R.drawable.parental_rating_a14_border : R.drawable.parental_rating_14_border;
                break;
            case 16:
                drawable = show_border ? R.drawable.parental_rating_a16_border : R.drawable.parental_rating_16_border;
                break;
            case 18:
                drawable = show_border ? R.drawable.parental_rating_a18_border : R.drawable.parental_rating_18_border;
                break;
            default:
                drawable = show_border ? R.drawable.parental_rating_al_border : R.drawable.parental_rating_l_border;
        }
        parental_rating.setImageResource(drawable);

        // Relies on the badge sitting in a FrameLayout, since its layout params are cast to
        // FrameLayout.LayoutParams. A position other than the four corner names leaves the current
        // gravity unchanged.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parental_rating.getLayoutParams();
        String ratingPosition = instance.instanceInfo.parental_rating_display_position;
        switch (ratingPosition) {
            case "top_left":
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case "top_right":
                params.gravity = Gravity.TOP | Gravity.END;
                break;
            case "bottom_left":
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case "bottom_right":
                params.gravity = Gravity.BOTTOM | Gravity.END;
        }
        parental_rating.setLayoutParams(params);
    }

    /**
     * Widths come from 95% of the screen width. With a 1920-pixel screen, size is 1824 and 90% of
     * that is 1641.6. Six items then give round(273.6) = 274 per card, custom banners round(1824 *
     * 0.925) = 1687, and single banners round(1824 * 0.935) = 1705.
     */
    private void calcListViewResolutions(int numItems) {
        int size = (int) Math.round(EitvApplication.screenWidth - EitvApplication.screenWidth * 0.05);
        float size_reduced = (float) (size - (size * 0.1));
        int cell = Math.round(size_reduced / numItems);
        // With numItems 0 the float division gives infinity; this guard keeps the previous item
        // width in that case.
        if (numItems > 0) {
            DEFAULT_ITEM_WIDTH = cell;
        }
        DEFAULT_BANNER_ITEM_WIDTH = size;
        DEFAULT_CUSTOM_BANNER_ITEM_WIDTH = (int) Math.round(size - (size * 0.075));
        DEFAULT_CUSTOM_SINGLE_BANNER_ITEM_WIDTH = (int) Math.round(size - (size * 0.065));
    }

    /**
     * Inner holder for profile avatars, with the same focus highlight as media cards.
     */
    class ProfileViewHolder extends ViewHolder {
        LinearLayout main_layout;
        CardView media_item_card;
        ImageView media_image;
        TextView media_title;

        ProfileViewHolder(View v) {
            super(v);
            main_layout = v.findViewById(R.id.profile_item_main_layout);
            media_item_card = v.findViewById(R.id.profile_item_card);
            media_image = v.findViewById(R.id.profile_item_image);
            media_title = v.findViewById(R.id.profile_item_name);
            ViewUtils.styleText(media_title);

            main_layout.setOnFocusChangeListener((view, hasFocus) -> {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                if (hasFocus) {
                    Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.general_media_item_selector, null);
                    media_item_card.setForeground(d);
                    media_item_card.getForeground().setTint(Color.parseColor(instance.instanceInfo.color_body_font));
                    media_item_card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics));
                } else {
                    media_item_card.setForeground(null);
                    media_item_card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));
                }
            });
        }

        /**
         * The item must be a Profile, or the cast throws ClassCastException. With an item width of
         * 274, the card is (int) 219.2 = 219 pixels on each side.
         */
        public void bind(Object item) {

            media_item_card.setTag(item);

            Profile profile = (Profile) item;

            int width = (int) (DEFAULT_ITEM_WIDTH * 0.8);
            media_title.setText(profile.name);
            // Profile cards are square, at 80% of the shared item width. They use LinearLayout params, so
            // they rely on the profile layout's LinearLayout parent.
            media_item_card.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            main_layout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The avatar URL is passed to ImageLoader with the third flag set to true, which media
            // cards pass only when live thumbnails are off.
            ImageLoader.loadImage(context, profile.avatar, media_image, true, false);
        }
    }
}
