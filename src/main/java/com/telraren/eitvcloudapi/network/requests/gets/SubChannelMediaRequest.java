/*
 * Fetches one media inside a channel's subchannel. Each of the four path values is URL-encoded
 * into its own segment, and the reply is always read as VideoMedia.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.VideoMedia;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SubChannelMediaRequest {

    @GET("channels/{channel_id}/subchannels/{category_id}/{media_type}/{media_id}.json")
    Call<VideoMedia> get(@Path("channel_id") String channel_id, @Path("category_id") String category_id, @Path("media_type") String media_type, @Path("media_id") String media_id);

}
