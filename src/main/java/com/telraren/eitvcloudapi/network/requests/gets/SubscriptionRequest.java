/*
 * Reads one subscription of a user. DeleteSubscriptionRequest uses the same path with the DELETE
 * method.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Subscription;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SubscriptionRequest {

    @GET("users/{user_id}/subscriptions/{subscription_id}.json")
    Call<Subscription> get(@Path("user_id") String user_id, @Path("subscription_id") String subscription_id);

}
