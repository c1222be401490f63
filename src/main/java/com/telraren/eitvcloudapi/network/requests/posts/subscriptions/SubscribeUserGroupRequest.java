/*
 * Retrofit endpoint that subscribes to a user group with coupon, duration and payment choices.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeUserGroupRequest {

    /**
     * group_id fills the path, and the body carries the subscription options.
     */
    @POST("user_groups/{group_id}/subscriptions.json")
    Call<DefaultStatusResponse> subscribeUserGroup(@Path("group_id") String group_id, @Body SubscriptionUserData subscriptionUserData);

}
