/*
 * Lists a user's donations into the Leaderboards shape, so the entries arrive in its users list
 * with pagination.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Leaderboards;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DonationsListRequest {

    @GET("users/{id}/donations.json")
    Call<Leaderboards> get(@Path("id") String id, @QueryMap Map<String, String> options);

}
