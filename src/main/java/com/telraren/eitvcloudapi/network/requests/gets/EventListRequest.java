/*
 * Lists events into one EventMedia reply, sending every entry of the option map as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.EventMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface EventListRequest {

    @GET("events.json")
    Call<EventMedia> get(@QueryMap Map<String, String> options);

}
