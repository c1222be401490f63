/*
 * Retrofit endpoints for the parental-control PIN on one path: a POST sends a PIN and a DELETE
 * revokes it.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public interface ValidateParentalControl {

    @POST("parental_control.json")
    Call<DefaultStatusResponse> sendPin(@Body ParentalControlPin parentalControlPin);

    /**
     * Revoking sends no body.
     */
    @DELETE("parental_control.json")
    Call<DefaultStatusResponse> revokePin();

}
