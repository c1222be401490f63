/*
 * Lists audios into one AudioMedia reply, sending every entry of the option map as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.AudioMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AudioListRequest {

    @GET("audios.json")
    Call<AudioMedia> get(@QueryMap Map<String, String> options);

}
