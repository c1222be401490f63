/*
 * Holds an instance's configuration as read through Gson field mappings: branding colors, feature
 * switches, subscription, download, player and login settings, per-content-type TypeInfo entries,
 * menu items and a list of named environment variables. Keys absent from the JSON leave booleans
 * false, numbers 0 and objects null. getEnvironmentVariableValue searches the variable list by
 * name. isAppOnAppStoreRevision compares a build revision with the store version kept in
 * smarttv_config for the app type in HttpRequester.APP_TYPE. Neither method changes any field.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Model class for Instance Info.
 */
public class InstanceInfo implements Serializable {

  /* Variables constants for search*/
  public static final String SEARCH_EXTERNAL_HEADER = "search_external_header";
  public static final String SEARCH_EXTERNAL_URL = "search_external_url";

  @SerializedName("domain")
  public String domain;
  /**
   * Searched in order by getEnvironmentVariableValue; when the key is absent the list stays null,
   * and that method then returns null.
   */
  @SerializedName("environment_variables")
  public LinkedList<EnvironmentVariable> environment_variables;
  @SerializedName("system_title")
  public String system_title;
  @SerializedName("language")
  public String language;
  @SerializedName("color_primary_bg")
  public String color_primary_bg;
  @SerializedName("color_primary_font")
  public String color_primary_font;
  @SerializedName("color_menu_bg")
  public String color_menu_bg;
  @SerializedName("color_menu_font")
  public String color_menu_font;
  @SerializedName("color_header_bg")
  public String color_header_bg;
  @SerializedName("color_header_font")
  public String color_header_font;
  @SerializedName("color_body_bg")
  public String color_body_bg;
  @SerializedName("color_body_font")
  public String color_body_font;
  @SerializedName("app_navigation_bar")
  public boolean app_navigation_bar;
  @SerializedName("app_navigation_bar_position")
  public String app_navigation_bar_position;
  @SerializedName("terms_of_service")
  public String terms_of_service;
  @SerializedName("subscription_terms_of_service")
  public String subscription_terms_of_service;
  @SerializedName("app_login_screen")
  public boolean app_login_screen;
  @SerializedName("app_login_code")
  public boolean app_login_code;
  @SerializedName("app_poster_progress")
  public boolean app_poster_progress;
  @SerializedName("app_poster_created_at")
  public boolean app_poster_created_at;
  @SerializedName("app_poster_title")
  public boolean app_poster_title;
  @SerializedName("app_display_progress")
  public boolean app_display_progress;
  @SerializedName("app_display_created_at")
  public boolean app_display_created_at;
  @SerializedName("app_display_title")
  public boolean app_display_title;
  @SerializedName("app_display_duration")
  public boolean app_display_duration;
  @SerializedName("app_display_views")
  public boolean app_display_views;
  @SerializedName("app_display_comments")
  public boolean app_display_comments;
  @SerializedName("app_display_rating")
  public boolean app_display_rating;
  @SerializedName("app_search")
  public boolean app_search;
  @SerializedName("app_search_channel")
  public boolean app_search_channel;
  @SerializedName("app_search_category")
  public boolean app_search_category;
  @SerializedName("app_publishing_android")
  public boolean app_publishing_android;
  @SerializedName("comment_moderation")
  public boolean comment_moderation;
  @SerializedName("app_watching_video_verification_interval")
  public int app_watching_video_verification_interval;
  @SerializedName("video_api_keys")
  public String video_api_keys;
  @SerializedName("cached_guide_url")
  public String cached_guide_url;
  @SerializedName("user_create_public")
  public boolean user_create_public;
  @SerializedName("user_simultaneous_access")
  public boolean user_simultaneous_access;
  @SerializedName("app_download")
  public boolean app_download;
  @SerializedName("app_download_resolution")
  public String app_download_resolution;
  @SerializedName("app_download_expiration")
  public int app_download_expiration;
  @SerializedName("app_download_limit")
  public int app_download_limit;
  @SerializedName("subscription_enabled")
  public boolean subscription_enabled;
  @SerializedName("subscription_public_key")
  public String subscription_public_key;
  @SerializedName("subscription_multiple")
  public boolean subscription_multiple;
  @SerializedName("app_subscription_subscribe")
  public boolean app_subscription_subscribe;
  @SerializedName("subscription_type")
  public String subscription_type;
  /**
   * The JSON key is subscription_cancellation_quiz; parsing depends on the annotation value, not
   * the Java field name.
   */
  @SerializedName("subscription_cancellation_quiz")
  public QuizzInfo cancellation_quiz;
  @SerializedName("subscription_currency_symbol")
  public String subscription_currency_symbol;
  /**
   * Read by isAppOnAppStoreRevision, which returns false when this is null.
   */
  @SerializedName("smarttv_config")
  public SmartTVConfig smarttv_config;
  @SerializedName("tvod_enabled")
  public boolean tvod_enabled;
  @SerializedName("achievement_enabled")
  public boolean achievement_enabled;
  @SerializedName("achievement_display_leaderboard")
  public boolean achievement_display_leaderboard;
  @SerializedName("achievement_certificate")
  public boolean achievement_certificate;
  @SerializedName("player_watermark")
  public boolean player_watermark;
  @SerializedName("player_watermark_show")
  public int player_watermark_show;
  @SerializedName("player_watermark_hide")
  public int player_watermark_hide;
  @SerializedName("player_progress")
  public boolean player_progress;
  @SerializedName("donation_enabled")
  public boolean donation_enabled;
  @SerializedName("ga_tracking_id")
  public String ga_tracking_id;
  @SerializedName("ad_tag_url")
  public String ad_tag_url;
  @SerializedName("time_zone_utc_offset")
  public int time_zone_utc_offset;
  @SerializedName("menu_customization")
  public boolean menu_customization;
  /**
   * Instance.haveAvailableMenuItems walks this list and returns true at the first entry marked
   * available.
   */
  @SerializedName("menu_items")
  public LinkedList<EitvMenuItem> menu_items;
  @SerializedName("google_login")
  public boolean google_login;
  @SerializedName("chromecast_enabled")
  public boolean chromecast_enabled;
  @SerializedName("facebook_login")
  public boolean facebook_login;
  @SerializedName("app_hdhomerun_enabled")
  public boolean app_hdhomerun_enabled;
  @SerializedName("unified_media")
  public boolean unified_media;
  @SerializedName("subchannel_navigation")
  public boolean subchannel_navigation;
  @SerializedName("parental_rating_display_position")
  public String parental_rating_display_position;
  /**
   * The TypeInfo fields from here on map short JSON keys such as home or user_group to Java names
   * ending in Info.
   */
  @SerializedName("home")
  public TypeInfo homeInfo;
  @SerializedName("code")
  public TypeInfo codeInfo;
  @SerializedName("embed")
  public TypeInfo embedInfo;
  @SerializedName("channel")
  public TypeInfo channelInfo;
  @SerializedName("subchannel")
  public TypeInfo subchannelInfo;
  @SerializedName("guide")
  public TypeInfo guideInfo;
  @SerializedName("archive")
  public TypeInfo archiveInfo;
  @SerializedName("video")
  public TypeInfo videoInfo;
  @SerializedName("user_group")
  public TypeInfo userGroupInfo;
  @SerializedName("page")
  public TypeInfo pageInfo;
  @SerializedName("category")
  public TypeInfo categoryInfo;
  @SerializedName("playlist")
  public TypeInfo playlistInfo;
  @SerializedName("achievement")
  public TypeInfo achievementInfo;
  @SerializedName("audio")
  public TypeInfo audioInfo;
  @SerializedName("leaderboard")
  public TypeInfo leaderboardInfo;
  @SerializedName("event")
  public TypeInfo eventInfo;
  @SerializedName("community")
  public TypeInfo communityInfo;
  @SerializedName("quiz")
  public TypeInfo quizInfo;
  @SerializedName("tvod")
  public TypeInfo tvodInfo;
  @SerializedName("donation")
  public TypeInfo donationInfo;
  @SerializedName("user_profiles")
  public boolean user_profiles;

  /**
   * Returns Variable.
   * @param envVarKey are the Key of Env variable
   * @return value
   */
  public String getEnvironmentVariableValue(String envVarKey) {
    // Stays null when no variable matches or the list is absent.
    String value = null;
    if (this.environment_variables != null) {
      for (EnvironmentVariable envVar : this.environment_variables) {
        // Matching is exact and case-sensitive; if names repeat, the first entry wins, and an
        // entry with a null name throws NullPointerException.
        if (envVar.name.equals(envVarKey)) {
          value = envVar.value;
          break;
        }
      }
    }
    return value;
  }

  /**
   * Checks whether the given revision is newer than the store version for the app device type (FireTV/AndroidTV).
   * @param appRevision is the app revision to compare
   * @return true or false
   */
  public boolean isAppOnAppStoreRevision(int appRevision) {
    // Without smarttv_config no store version is known, so the result is false.
    if (this.smarttv_config != null) {
      // HttpRequester.APP_TYPE decides which store version applies; for any value other than
      // androidtv or firetv the result is false.
      if (HttpRequester.APP_TYPE.equals("androidtv")) {
        // A null or empty version string skips the comparison and falls through to false.
        if (this.smarttv_config.android_tv_version != null &&
                !this.smarttv_config.android_tv_version.equals("")) {
          // True only when strictly newer: with store version "12", revision 13 gives true and 12
          // gives false; a non-numeric version throws NumberFormatException to the caller.
          return appRevision > Integer.parseInt(this.smarttv_config.android_tv_version);
        }
      }
      // A separate if rather than an else; since APP_TYPE cannot equal both strings, at most one
      // comparison runs.
      if (HttpRequester.APP_TYPE.equals("firetv")) {
        if (this.smarttv_config.amazon_firetv_version != null &&
                    !this.smarttv_config.amazon_firetv_version.equals("")) {
          return appRevision > Integer.parseInt(this.smarttv_config.amazon_firetv_version);
        }
      }
    }
    // Also reached when APP_TYPE matches but its version string is null or empty.
    return false;
  }
}
