/*
 * Fetches a playlist in the context of one media. All three values are URL-encoded into their own
 * path segments, and no query options are sent.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Playlist;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PlaylistMediaRequest {

    @GET("playlists/{playlist_id}/{media_type}/{media_id}.json")
    Call<Playlist> get(@Path("playlist_id") String playlist_id, @Path("media_type") String media_type, @Path("media_id") String media_id);

}
