/*
 * Retrofit endpoint that fetches a YouTube channel record from a caller-given address.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.YoutubeChannel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface YoutubeLinkRequest {

    /**
     * An absolute address passed here replaces the base URL for this call.
     */
    @GET
    Call<YoutubeChannel> get(@Url String url);

}
