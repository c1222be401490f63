/*
 * Shows leanback banner cards for channels, categories and page media items. onCreateViewHolder
 * inflates the banner layout, stores its title, description, EPG button, image and card views in a
 * BannerViewHolder, and styles the texts and button when an instance was given. onBindViewHolder
 * fills those views from the bound item, whose type decides which fields are read and how the
 * image is backed. The activity passed in serves for inflation, resources, strings and image
 * loading.
 */
package app.tv.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;

import ui.ViewUtils;
import app.ui.ActionClickListener;
import images.ImageLoader;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.vntplay.R;

/**
 * A presenter showing a banner with the name, description and image of a channel, category or page item.
 */

public final class BannerPresenter extends Presenter {
    /**
     * Used for inflating the layout, reading colours and strings, and as the context handed to
     * ImageLoader.
     */
    public final Activity activity;
    /**
     * Only checked against null: when present, onCreateViewHolder applies ViewUtils styling to the
     * texts and the EPG button.
     */
    public final Instance instance;

    public BannerPresenter(FragmentActivity activity, Instance instance) {
        this.activity = activity;
        this.instance = instance;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final BannerViewHolder holder = (BannerViewHolder) viewHolder;
        final View card = holder.cardView;
        final View epgButton = holder.epgButton;
        final ImageView bannerImage = holder.image;
        // A recycled banner drops the padding and background an earlier item gave it.
        bannerImage.setPadding(0, 0, 0, 0);
        bannerImage.setBackground(null);

        // New focus and click listeners are set on every bind and replace those attached for the
        // previous item in this holder.
        card.setOnFocusChangeListener(new ChannelFocusListener(holder, 3));
        holder.cardView.setOnClickListener(new ActionClickListener(holder, 4));

        // Empty defaults cover fields a type lacks; a category, for example, never sets desc, so
        // its banner shows the no-description text.
        String name = "", desc = "", url = "";

        if (item instanceof ChannelInfo) {
            ChannelInfo channelInfo = (ChannelInfo) item;
            name = channelInfo.name;
            desc = channelInfo.description;
            url = channelInfo.thumb_url;

            // Each of the three handled item types hides the EPG button.
            epgButton.setVisibility(View.GONE);
        } else if (item instanceof Category.CategoryInfo) {
            Category.CategoryInfo categoryInfo = (Category.CategoryInfo) item;
            name = categoryInfo.name;
            url = categoryInfo.thumb_url;

            epgButton.setVisibility(View.GONE);
            // Categories and page items get a white backing behind their image; channels keep the
            // cleared background.
            bannerImage.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else if (item instanceof PageMediaItem) {
            final GeneralMediaInfo mediaInfo = (PageMediaItem) item;
            name = mediaInfo.name;
            desc = mediaInfo.description;
            url = mediaInfo.thumb_url;

            epgButton.setVisibility(View.GONE);
            // Only page items from the "categories" collection are inset by 30 pixels on each side
            // inside the white backing.
            if (mediaInfo.collection.equals("categories")) {
                bannerImage.setPadding(30, 30, 30, 30);
            }

            bannerImage.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }

        holder.title.setText(name);
        // An empty description is replaced by the localized placeholder string.
        holder.description.setText(desc.isEmpty() ?
                activity.getString(R.string.no_description_available) : desc);

        ImageLoader.displayImage(activity, ImageLoader.formatImageUrl(url), bannerImage);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root the inflated view gets no layout parameters from a parent at inflation
        // time.
        final View view = LayoutInflater.from(activity).inflate(R.layout.simple_banner_layout, null);
        final BannerViewHolder holder = new BannerViewHolder(view);
        holder.title = view.findViewById(R.id.media_name);
        holder.description = view.findViewById(R.id.media_desc);
        holder.epgButton = view.findViewById(R.id.media_epg_btn);
        holder.image = view.findViewById(R.id.media_image);
        holder.cardView = view.findViewById(R.id.media_card_image);

        if (this.instance != null) {
            ViewUtils.styleText(holder.title);
            ViewUtils.styleText(holder.description);
            ViewUtils.styleButton(holder.epgButton);
        }

        return holder;
    }

    /**
     * Nothing is released here; the image stays until the next bind loads another.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) { }
}
