/*
 * Cancels one subscription of a user and sends the reason in the request body.
 */
package com.telraren.eitvcloudapi.network.requests.deletes.subscription;

import com.telraren.eitvcloudapi.network.requests.deletes.DeleteSubscriptionData;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Path;

public interface DeleteSubscriptionRequest {

    @HTTP(method = "DELETE", path = "users/{user_id}/subscriptions/{subscription_id}.json", hasBody = true)
    Call<DefaultStatusResponse> deleteSubscription(@Path("user_id") String user_id, @Path("subscription_id") String subscription_id, @Body DeleteSubscriptionData deleteSubscriptionData);

}
