/*
 * Deletes one comment of a media and reads the reply as DefaultStatusResponse. The media_type,
 * media_id and comment_id values each fill one URL path segment.
 */
package com.telraren.eitvcloudapi.network.requests.deletes.comments;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

public interface DeleteCommentRequest {

    @DELETE("{media_type}/{media_id}/comments/{comment_id}.json")
    Call<DefaultStatusResponse> deleteMediaComment(@Path("media_type") String media_type, @Path("media_id") String media_id, @Path("comment_id") String comment_id);

}
