/*
 * Retrofit endpoint that lists one user's subscriptions, with any filters passed as query
 * parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Subscriptions;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface UserSubscriptionsRequest {

    /**
     * user_id fills the path segment and is URL-encoded, and each options entry becomes one query
     * parameter.
     */
    @GET("users/{user_id}/subscriptions.json")
    Call<Subscriptions> get(@Path("user_id") String user_id, @QueryMap Map<String, String> options);

}
