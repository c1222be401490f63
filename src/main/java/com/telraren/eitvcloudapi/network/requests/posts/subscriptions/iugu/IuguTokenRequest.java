/*
 * Retrofit endpoint that posts card data to the payment tokenizer and parses the token reply.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

import com.telraren.eitvcloudapi.network.responses.IuguTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IuguTokenRequest {

    /**
     * Unlike the platform paths, this one has no .json suffix, and it is resolved under the base
     * URL of whichever Retrofit instance builds it.
     */
    @POST("v1/payment_token")
    Call<IuguTokenResponse> requestIuguToken(@Body IuguTokenRequestData iuguTokenRequestData);

}
