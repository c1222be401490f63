/*
 * Fetches one playlist by its id, which is URL-encoded into the path, adding the map entries as
 * query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Playlist;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IDPlaylistRequest {

    @GET("playlists/{playlist_id}.json")
    Call<Playlist> get(@Path("playlist_id") String playlist_id, @QueryMap Map<String, String> options);

}
