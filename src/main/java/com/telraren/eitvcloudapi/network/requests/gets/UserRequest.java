/*
 * Retrofit endpoint that fetches the signed-in user's record as a User.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.User;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserRequest {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under the base
     * URL's path.
     */
    @GET("/management/users/current.json")
    Call<User> get();

}
