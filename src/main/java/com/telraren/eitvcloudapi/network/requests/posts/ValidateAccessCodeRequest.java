/*
 * Retrofit endpoint that posts an AccessCodeData body and parses the reply into an AccessCode.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.AccessCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ValidateAccessCodeRequest {

    @POST("codes/validate.json")
    Call<AccessCode> validateCode(@Body AccessCodeData accessCodeData);

}
