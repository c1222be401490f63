/*
 * The leading slash makes Retrofit resolve this path from the host root, dropping any path in the
 * base URL.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.GenericUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EditUserRequest {

    @GET("/management/users/{user_id}/edit.json")
    Call<GenericUser> get(@Path("user_id") String user_id);

}
