/*
 * Fetches the subtitle list of a media, which is identified by its type and uid in the path.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.SubtitleList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SubtitlesRequest {

    @GET("{media_type}/{media_uid}/subtitles.json")
    Call<SubtitleList> get(@Path("media_type") String media_type, @Path("media_uid") String media_uid);

}
