/*
 * Retrofit endpoint that sends an email for verification on one user.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EmailVerificationRequest {

    /**
     * Rooted path, resolved from the host rather than under the base URL's path.
     */
    @PUT("/management/users/{user_id}/email_verification.json")
    Call<DefaultStatusResponse> emailVerification(@Path("user_id") String user_id, @Body EmailVerificationData emailVerificationData);

}
