/*
 * Uses the same path as CommentRequest but adds query options and reads the reply as
 * CommentReplies. The same URL therefore yields either type, depending on which interface makes
 * the call.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.CommentReplies;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CommentRepliesRequest {

    @GET("{media_type}/{media_id}/comments/{comment_id}.json")
    Call<CommentReplies> get(@Path("media_type") String media_type, @Path("media_id") String media_id, @Path("comment_id") String comment_id, @QueryMap Map<String, String> options);

}
