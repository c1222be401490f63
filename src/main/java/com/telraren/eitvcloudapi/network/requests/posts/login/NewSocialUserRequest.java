/*
 * Retrofit endpoint that creates a user from a social sign-in and returns per-field errors on
 * failure.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.FormUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewSocialUserRequest {

    /**
     * Rooted path, resolved from the host rather than under the base URL.
     */
    @POST("/management/users/social.json")
    Call<FormUserResponse> submitFormFbUser(@Body FormSocialUser formSocialUser);

}
