/*
 * Retrofit endpoint that checks a social-network user and sends all of its parameters in the query
 * string.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.SocialNetworkUser;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VerifySocialUserRequest {

    /**
     * This is a rooted path, so it is resolved from the host and not under the base URL's path.
     */
    @GET("/management/users/verify_social.json")
    Call<SocialNetworkUser> get(@QueryMap Map<String, String> options);

}
