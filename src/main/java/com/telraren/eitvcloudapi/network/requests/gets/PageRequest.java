/*
 * page_id is inserted without encoding, so a value containing slashes spans several path segments;
 * for example, a/b gives a/b.json.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.PageInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PageRequest {

    @GET("{page_id}.json")
    Call<PageInfo> get(@Path(value = "page_id", encoded = true) String page_id, @QueryMap Map<String, String> options);

}
