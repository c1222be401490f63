/*
 * Fetches leaderboards as a page of entries with pagination, sending every option entry as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Leaderboards;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LeaderboardsRequest {

    @GET("leaderboards.json")
    Call<Leaderboards> get(@QueryMap Map<String, String> options);

}
