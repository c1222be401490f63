/*
 * get lists the profiles and reads them as ProfileList.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.network.requests.posts.login.ProfileData;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ProfileRequest {

    @GET("profiles.json")
    Call<ProfileList> get();

    /**
     * Posts ProfileData to the switch path and reads back only a DefaultStatusResponse.
     */
    @POST("profiles/switch.json")
    Call<DefaultStatusResponse> switchProfile(@Body ProfileData profileData);

}
