/*
 * Fetches one subchannel of a channel as SubChannel, with its details and a page of medias;
 * options go as query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.SubChannel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SubchannelRequest {

    @GET("channels/{channel_id}/subchannels/{subchannel_id}.json")
    Call<SubChannel> get(@Path("channel_id") String channel_id, @Path("subchannel_id") String subchannel_id, @QueryMap Map<String, String> options);

}
