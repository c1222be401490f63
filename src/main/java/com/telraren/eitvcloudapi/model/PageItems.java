/*
 * Gson model for one block of a page: its type, position, id and text, plus media, a collection
 * name and pagination. Carousel and slider settings sit one level down in PageItemValues, which
 * repeats id, medias and pagination, so the JSON can fill the outer or the inner copy
 * independently.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class PageItems implements Serializable {
    /**
     * As a static field it is skipped by Gson's default exclusion of static fields and is shared
     * by every instance.
     */
    public static final String TYPE_HD_HOMERUN = "hdhomerun";

    @SerializedName("type")
    public String type;

    @SerializedName("page_item_type")
    public String pageItemType;

    @SerializedName("position")
    public int position;

    @SerializedName("id")
    public String id;

    @SerializedName("page_item_values")
    public PageItemValues pageItemValues;

    @SerializedName("collection")
    public String collection;

    @SerializedName("medias")
    public LinkedList<PageMedia> medias;

    @SerializedName("page_item_text")
    public String pageItemText;

    @SerializedName("pagination")
    public Pagination pagination;

    /**
     * Inner, non-static class, so it declares a hidden field for the enclosing PageItems.
     */
    public class PageItemValues implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("medias")
        public LinkedList<PageMedia> medias;

        @SerializedName("carousel_display_text")
        public boolean carousel_display_text;

        @SerializedName("carousel_num_items")
        public int carouselNumItems;

        @SerializedName("carousel_poster")
        public boolean carouselPoster;

        @SerializedName("carousel_type")
        public String carouselType;

        @SerializedName("carousel_collection_type")
        public String carouselCollectionType;

        @SerializedName("carousel_custom_collection_type")
        public String carouselCustomCollectionType;

        @SerializedName("slider_type")
        public String sliderType;

        @SerializedName("pagination")
        public Pagination pagination;

        @SerializedName("slider_items")
        public LinkedList<SliderItems> sliderItems;
    }
}
