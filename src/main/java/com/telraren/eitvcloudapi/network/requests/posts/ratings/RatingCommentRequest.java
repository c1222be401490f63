/*
 * Retrofit endpoints that rate a comment, either on a media given by kind and id or on a channel's
 * program.
 */
package com.telraren.eitvcloudapi.network.requests.posts.ratings;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RatingCommentRequest {

    /**
     * media_type fills the first path segment, so one method serves every media kind.
     */
    @POST("{media_type}/{media_id}/comments/{comment_id}/ratings.json")
    Call<ResponseBody> ratingCommentMedia(@Path("media_type") String media_type, @Path("media_id") String media_id, @Path("comment_id") String comment_id, @Body RatingData ratingData);

    /**
     * Channel programs use their own nested path, and the raw reply must be closed by the caller.
     */
    @POST("channels/{channel_id}/programs/{program_id}/comments/{comment_id}/ratings.json")
    Call<ResponseBody> ratingCommentChannels(@Path("channel_id") String channel_id, @Path("program_id") String program_id, @Path("comment_id") String comment_id, @Body RatingData ratingData);

}
