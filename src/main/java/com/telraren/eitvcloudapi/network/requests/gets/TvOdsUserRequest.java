/*
 * Lists a user's tvods one page at a time into TvOdsUser; TvOdUserRequest reads a single entry
 * under the same prefix.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.TvOdsUser;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface TvOdsUserRequest {

    @GET("users/{user_id}/tvods.json")
    Call<TvOdsUser> get(@Path("user_id") String user_id, @QueryMap Map<String, String> options);

}
