/*
 * Fetches any media by its type and id. Whatever the type, the reply is read as VideoMedia, which
 * adds no fields to GeneralMedia.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.VideoMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface GeneralMediaRequest {

    @GET("{media_type}/{media_id}.json")
    Call<VideoMedia> get(@Path("media_type") String media_type, @Path("media_id") String media_id, @QueryMap Map<String, String> options);

}
