/*
 * Retrofit endpoint that posts an action taken on one notification.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NotificationConfirmation {

    /**
     * The map is sent as the request body, and the raw reply must be closed by the caller.
     */
    @POST("notifications/{notification_id}/actions.json")
    Call<ResponseBody> confirm(@Path("notification_id") String notification_id, @Body Map<String, String> action_data);

}
