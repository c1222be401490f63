/*
 * Flat Gson data holder for one media item read from JSON, with scalar flags, counts and nested
 * objects such as audio tracks, page items, prices and a subscription. Annotated fields take their
 * key from @SerializedName, and unannotated ones follow the Gson naming policy, by default the
 * field name. Identity rests on id alone, so equals and hashCode ignore every other field.
 * Playlist writes playlist_blocked on these objects and later reads it back.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GeneralMediaInfo implements Serializable {
    /**
     * Sole field used by equals and hashCode, so two items with the same id count as equal even
     * when all their other data differs.
     */
    public String id;
    public boolean allDay;
    public String collection;
    public String color;
    public String date;
    public String end;
    public String name;
    public boolean permanent;
    public boolean recurring;
    public String start;
    public boolean terminated;
    public String textColor;
    public String title;
    public boolean search_external;

    @SerializedName("view_percent")
    public int view_percent;

    @SerializedName("media_id")
    public String media_id;

    @SerializedName("audio_tracks")
    public LinkedList<AudioTrack> audio_tracks;

    @SerializedName("advertisement")
    public Advertisement advertisement;

    @SerializedName("last_view_time")
    public int last_view_time;

    @SerializedName("page_items")
    public LinkedList<PageItems> pageItems;

    @SerializedName ("likes")
    public int likes;

    @SerializedName ("deslikes")
    public int deslikes;

    @SerializedName ("impressions")
    public int impressions;

    @SerializedName("app_download")
    public boolean app_download;

    /**
     * Field name differs from its key: Gson fills it from "download", not "archive_download", so
     * renaming the field does not change the JSON mapping.
     */
    @SerializedName("download")
    public boolean archive_download;

    @SerializedName ("type")
    public String type;

    @SerializedName ("format")
    public LinkedList<String> formats;

    @SerializedName ("thumb_url")
    public String thumb_url;

    @SerializedName ("large_thumb_url")
    public String large_thumb_url;

    @SerializedName ("image_metadata")
    public ImageMetadata image_metadata;

    @SerializedName ("streaming")
    public boolean streaming;

    @SerializedName ("rating_perm")
    public boolean rating_perm;

    @SerializedName ("parental_rating")
    public String parental_rating;

    @SerializedName ("parental_rating_autoclassification")
    public boolean parental_rating_autoclassification;

    @SerializedName ("category")
    public List<String> category;

    @SerializedName ("published")
    public boolean published;

    @SerializedName ("description")
    public String description;

    @SerializedName ("url")
    public String url;

    @SerializedName ("tvod_enabled")
    public boolean tvod_enabled;

    @SerializedName ("force_list")
    public boolean force_list;

    @SerializedName ("promote")
    public boolean promote;

    @SerializedName ("demote")
    public boolean demote;

    @SerializedName ("event_demote")
    public boolean event_demote;

    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName ("duration_in_seconds")
    public String duration_in_seconds;

    @SerializedName ("content_descriptor")
    public LinkedList<String> content_descriptor;

    /**
     * Has no annotation; Playlist.markBlockedMedias sets it from the playlist's unblocked list and
     * Playlist.isNextMediaBlocked reads it.
     */
    public boolean playlist_blocked;

    @SerializedName ("comment_perm")
    public boolean comment_perm;

    @SerializedName ("comments")
    public int comments;

    @SerializedName ("vr360")
    public boolean vr360;

    @SerializedName ("tvod_rental_price")
    public TVODPrice tvOdRentalPrice;

    @SerializedName ("tvod_purchase_price")
    public TVODPrice tvOdPurchasePrice;

    @SerializedName ("security")
    public String security;

    @SerializedName ("tvod_html_description")
    public String tvod_html_description;

    @SerializedName ("media_type")
    public String media_type;

    @SerializedName ("media_file_type")
    public String media_file_type;

    @SerializedName ("media_file_sub_type")
    public String media_file_sub_type;

    @SerializedName ("donation_enabled")
    public boolean donation_enabled;

    @SerializedName ("tvod_subscription")
    public SubscriptionInfo tvod_subscription;

    @SerializedName ("wowzaDNS")
    public String wowzaDNS;

    @SerializedName ("time_ago_in_words")
    public String time_ago_in_words;

    @SerializedName ("poster_url")
    public String poster_url;

    @SerializedName ("duration")
    public String duration;

    @SerializedName ("tvod_user")
    public boolean tvod_user;

    @SerializedName("tvod_payment_methods")
    public List<String> tvod_payment_methods;

    @SerializedName ("page_type")
    public String pageType;

    @SerializedName ("audio_only")
    public boolean audio_only;

    /**
     * Nested items of this same type, so an item can carry a list of further media objects parsed
     * with the same mapping.
     */
    @SerializedName ("dvr_media")
    public LinkedList<GeneralMediaInfo> dvr_media;

    @SerializedName ("html_description")
    public String html_description;

    @SerializedName ("views")
    public int views;

    @SerializedName ("properties")
    public LinkedList<Property> properties;

    @SerializedName("num_media")
    public int num_media;

    @SerializedName("num_audios")
    public int num_audios;

    /**
     * Static nested class, so its instances stand alone and hold no reference to an enclosing
     * GeneralMediaInfo.
     */
    public static class AudioTrack implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("lang")
        public String language;
        /**
         * No annotation, so its key follows the Gson naming policy, by default "isDefault"; a
         * missing key leaves it false.
         */
        public boolean isDefault;
    }

    /**
     * Equality by runtime class and id: the getClass check means a UserGroupInfo never equals a
     * plain GeneralMediaInfo with the same id, and two items whose ids are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeneralMediaInfo that = (GeneralMediaInfo) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    /**
     * Matches equals by hashing only id, with null mapping to 0, so all items lacking an id share
     * one hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
