/*
 * Retrofit endpoint that posts an activation key to the polling path and returns the plain status
 * reply.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ActivationCodeLoginRequest {

    @POST("devices/activate_polling.json")
    Call<DefaultStatusResponse> login(@Body ActivationCodeLoginData activationCodeLoginData);

}
