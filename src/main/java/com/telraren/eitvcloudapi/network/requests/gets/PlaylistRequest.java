/*
 * Lists playlists into one Playlist reply, sending every entry of the option map as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Playlist;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PlaylistRequest {

    @GET("playlists.json")
    Call<Playlist> get(@QueryMap Map<String, String> options);

}
