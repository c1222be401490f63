/*
 * Lists embeds into one EmbedMedia reply, sending every entry of the option map as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.EmbedMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface EmbedListRequest {

    @GET("embeds.json")
    Call<EmbedMedia> get(@QueryMap Map<String, String> options);

}
