/*
 * Fetches one user group by id as UserGroup, with its details and a page of medias; options go as
 * query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.UserGroup;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface UserGroupRequest {

    @GET("user_groups/{user_group_id}.json")
    Call<UserGroup> get(@Path("user_group_id") String user_group_id, @QueryMap Map<String, String> options);

}
