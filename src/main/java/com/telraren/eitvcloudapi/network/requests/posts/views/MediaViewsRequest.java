/*
 * Retrofit POST calls that report view statistics. Media calls target
 * {collection}/{media_id}/views.json, and channel calls target
 * channels/{channel_id}/programs/{program_id}/views.json. Calls that share a path differ only in
 * the body class they send. Each call returns the raw ResponseBody, so the caller chooses whether
 * to read it.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MediaViewsRequest {

    /**
     * collection is inserted as one path segment and URL-encoded, so a slash inside it is escaped
     * rather than adding a segment.
     */
    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViewsImpressionAndStart(@Path("collection") String collection, @Path("media_id") String media_id, @Body MediaViewsImpressionAndStart views);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViewsImpression(@Path("collection") String collection, @Path("media_id") String media_id, @Body MediaViewsImpression views);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViewsStart(@Path("collection") String collection, @Path("media_id") String media_id, @Body MediaViewsStart views);

    /**
     * The four mediaViews overloads are chosen by the static type of the body argument. Some send
     * a single value and others send played and time, and the playlist is either a boolean or a
     * string.
     */
    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection, @Path("media_id") String media_id, @Body MediaViewsBooleanData views);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection, @Path("media_id") String media_id, @Body NewMediaViewsBooleanData views);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection, @Path("media_id") String media_id, @Body MediaViewsStringData views);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection, @Path("media_id") String media_id, @Body NewMediaViewsStringData views);

    /**
     * The two channelViews overloads share a path and differ only in body type, as with
     * mediaViews.
     */
    @POST("channels/{channel_id}/programs/{program_id}/views.json")
    Call<ResponseBody> channelViews(@Path("channel_id") String channelID, @Path("program_id") String program_id, @Body MediaViewsBooleanData views);

    @POST("channels/{channel_id}/programs/{program_id}/views.json")
    Call<ResponseBody> channelViews(@Path("channel_id") String channelID, @Path("program_id") String program_id, @Body NewMediaViewsBooleanData views);

    @POST("channels/{channel_id}/programs/{program_id}/views.json")
    Call<ResponseBody> channelViewsImpressionAndStart(@Path("channel_id") String channelID, @Path("program_id") String program_id, @Body MediaViewsImpressionAndStart views);

}
