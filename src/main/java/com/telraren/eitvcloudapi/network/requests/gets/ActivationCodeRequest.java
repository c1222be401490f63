/*
 * Both methods use the same path. post sends ActivationCodePostData as the body, get sends
 * nothing, and each reads the reply as ActivationCode.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ActivationCode;
import com.telraren.eitvcloudapi.network.requests.posts.login.ActivationCodePostData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ActivationCodeRequest {

    @POST("devices/activation_code.json")
    Call<ActivationCode> post(@Body ActivationCodePostData activationCodePostData);

    @GET("devices/activation_code.json")
    Call<ActivationCode> get();

}
