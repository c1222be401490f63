/*
 * Retrofit endpoint for the video list, with paging or filter keys passed in options.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.VideoMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoListRequest {

    /**
     * The relative path is appended to the base URL's path.
     */
    @GET("videos.json")
    Call<VideoMedia> get(@QueryMap Map<String, String> options);

}
