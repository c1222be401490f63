/*
 * Retrofit endpoints for a channel subscription: the same path takes a POST to subscribe and a
 * DELETE to unsubscribe.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeChannelRequest {

    @POST("channels/{channel_id}/subscription.json")
    Call<DefaultStatusResponse> subscribe(@Path("channel_id") String channel_id);

    /**
     * A DELETE sends no body, so the channel id alone names the subscription.
     */
    @DELETE("channels/{channel_id}/subscription.json")
    Call<DefaultStatusResponse> unsubscribe(@Path("channel_id") String channel_id);

}
