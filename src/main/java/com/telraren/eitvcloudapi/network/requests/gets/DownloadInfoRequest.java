/*
 * Asks for the download details of a media. Unlike the other paths this one has no .json suffix,
 * and the type and token fill the path.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DownloadInfoRequest {

    @GET("{type}/{token}/play")
    Call<DownloadInfo> get(@Path("type") String type, @Path("token") String token, @QueryMap Map<String, String> options);

}
