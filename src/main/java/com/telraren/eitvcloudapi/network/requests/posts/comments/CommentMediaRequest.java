/*
 * Retrofit endpoints that post a comment on any media, with the media kind as the first path
 * segment.
 */
package com.telraren.eitvcloudapi.network.requests.posts.comments;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CommentMediaRequest {

    @POST("{media_type}/{media_id}/comments.json")
    Call<DefaultStatusResponse> commentMedia(@Path("media_type") String media_type, @Path("media_id") String media_id, @Body CommentData commentData);

    /**
     * This overload uses the same path, and the static type of the body picks it, so the type also
     * decides which fields are sent.
     */
    @POST("{media_type}/{media_id}/comments.json")
    Call<DefaultStatusResponse> commentMedia(@Path("media_type") String media_type, @Path("media_id") String media_id, @Body CommentDataReply commentDataReply);

}
