/*
 * Retrofit endpoint that posts a device's identity and returns its DeviceStatus.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.model.DeviceStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceStatusRequest {

    @POST("devices/device_status.json")
    Call<DeviceStatus> post(@Body DeviceStatusData deviceStatusData);

}
