/*
 * Fetches app members; each map entry becomes one query parameter, so an empty map sends none.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.AppMembers;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AppMembersRequest {

    @GET("app_members.json")
    Call<AppMembers> get(@QueryMap Map<String, String> options);

}
