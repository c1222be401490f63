/*
 * Fetches the home reply with its channel and media lists, sending the options as query
 * parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Home;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface HomeRequest {

    @GET("home.json")
    Call<Home> get(@QueryMap Map<String, String> options);

}
