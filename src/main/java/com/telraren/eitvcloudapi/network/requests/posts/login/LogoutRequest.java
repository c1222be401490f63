/*
 * Retrofit endpoints for signing out: one signs a device out by its identity, and two sign the
 * user out on a shared path.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LogoutRequest {

    @POST("devices/device_signout.json")
    Call<DefaultStatusResponse> deviceSignout(@Body DeviceStatusData deviceStatusData);

    /**
     * Plain sign-out with no query parameters.
     */
    @DELETE("users/sign_out.json")
    Call<DefaultStatusResponse> logout();

    /**
     * Same DELETE path, but each options entry is added as a query parameter.
     */
    @DELETE("users/sign_out.json")
    Call<DefaultStatusResponse> logoutRevokeToken(@QueryMap Map<String, String> options);

}
