/*
 * Retrofit endpoints that rate content itself: a media by kind and id, or a program within a
 * channel.
 */
package com.telraren.eitvcloudapi.network.requests.posts.ratings;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RatingContentRequest {

    @POST("{media_type}/{media_id}/ratings.json")
    Call<ResponseBody> ratingContentMedia(@Path("media_type") String media_type, @Path("media_id") String media_id, @Body RatingData ratingData);

    /**
     * Programs are addressed under their channel, and the raw reply must be closed by the caller.
     */
    @POST("channels/{channel_id}/programs/{program_id}/ratings.json")
    Call<ResponseBody> ratingContentChannels(@Path("channel_id") String channel_id, @Path("program_id") String program_id, @Body RatingData ratingData);

}
