/*
 * Retrofit endpoint that posts SubscriptionUserData to a media's tvods path and returns the plain
 * status reply.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PayTVODRequest {

    /**
     * media_type is the first path segment, so one method serves every media kind.
     */
    @POST("{media_type}/{media_id}/tvods.json")
    Call<DefaultStatusResponse> payTVODMedia(@Path("media_type") String media_type, @Path("media_id") String media_id, @Body SubscriptionUserData subscriptionUserData);

}
