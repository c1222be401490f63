/*
 * Two overloads hit the same path, one with no parameters and one with query options; both read
 * the reply as Guide.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Guide;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GuideRequest {

    @GET("guide.json")
    Call<Guide> get();

    @GET("guide.json")
    Call<Guide> get(@QueryMap Map<String, String> options);

}
