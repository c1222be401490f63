/*
 * Retrofit endpoints that register a device with the server under one network name and later
 * remove it.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.user.UserDevice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserDeviceRequest {

    /**
     * The UserDevice is sent as the body, and the raw reply must be closed by the caller.
     */
    @POST("user_devices/{network_name}.json")
    Call<ResponseBody> registerUserDevice(@Path("network_name") String network_name, @Body UserDevice userDevice);

    /**
     * Removal names the device only by network name and token in the path.
     */
    @DELETE("user_devices/{network_name}/{token}.json")
    Call<ResponseBody> unregisterUserDevice(@Path("network_name") String network_name, @Path("token") String token);

}
