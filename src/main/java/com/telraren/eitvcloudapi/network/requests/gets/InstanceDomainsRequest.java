/*
 * Fetches any given URL and returns the raw body unparsed; the caller must read and close it.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface InstanceDomainsRequest {

    @GET
    Call<ResponseBody> get(@Url String url);

}
