/*
 * Fetches one channel by its id, which is URL-encoded into the path, adding the map entries as
 * query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Channel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ChannelRequest {

    @GET("channels/{channel_id}.json")
    Call<Channel> get(@Path("channel_id") String channel_id, @QueryMap Map<String, String> options);

}
