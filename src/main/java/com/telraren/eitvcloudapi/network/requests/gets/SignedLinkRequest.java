/*
 * Both calls read a SignedLink: one for a given media type and id, and the other for the device QR
 * code with no parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.SignedLink;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SignedLinkRequest {

    @GET("{media_type}/{media_id}/signed_url.json")
    Call<SignedLink> get(@Path("media_type") String media_type, @Path("media_id") String media_id);

    @GET("devices/qr_code.json")
    Call<SignedLink> getQrCode();

}
