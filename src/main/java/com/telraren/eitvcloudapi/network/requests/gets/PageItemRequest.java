/*
 * Fetches page items as PageMedia, one page at a time, sending every option entry as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.PageMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PageItemRequest {

    @GET("page_items.json")
    Call<PageMedia> get(@QueryMap Map<String, String> options);

}
