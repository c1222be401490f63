/*
 * search and searchCategories send the same request to search.json and differ only in name.
 * searchChannel scopes the path to one channel, and searchExternal takes a whole URL; every method
 * reads the reply as Search.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Search;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SearchRequest {

    @GET("search.json")
    Call<Search> search(@QueryMap Map<String, String> options);

    @GET("channels/{channel_id}/search.json")
    Call<Search> searchChannel(@Path("channel_id") String channel_id, @QueryMap Map<String, String> options);

    @GET("search.json")
    Call<Search> searchCategories(@QueryMap Map<String, String> options);

    /**
     * An absolute URL here replaces the base URL, while a relative one resolves against it.
     */
    @GET
    Call<Search> searchExternal(@Url String url);

}
