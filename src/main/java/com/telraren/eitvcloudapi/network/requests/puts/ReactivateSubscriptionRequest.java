/*
 * Retrofit endpoint that reactivates one of a user's subscriptions.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ReactivateSubscriptionRequest {

    /**
     * Both ids go in the path, and the PUT sends no body.
     */
    @PUT("users/{user_id}/subscriptions/{subscription_id}/reactivate.json")
    Call<DefaultStatusResponse> reactivateSubscription(@Path("user_id") String user_id, @Path("subscription_id") String subscription_id);

}
