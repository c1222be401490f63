/*
 * Reads one comment into Comment, whose fields sit under a comment key. CommentRepliesRequest
 * calls the same path with a different reply type.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Comment;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CommentRequest {

    @GET("{media_type}/{media_id}/comments/{comment_id}.json")
    Call<Comment> get(@Path("media_type") String media_type, @Path("media_id") String media_id, @Path("comment_id") String comment_id);

}
