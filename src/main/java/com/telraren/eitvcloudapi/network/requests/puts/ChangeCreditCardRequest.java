/*
 * Retrofit endpoint that replaces the credit card of a record chosen by type and id.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ChangeCreditCardRequest {

    /**
     * type is the first path segment, so one method serves any owner kind.
     */
    @PUT("{type}/{id}/credit_card.json")
    Call<DefaultStatusResponse> changeCreditCard(@Path("type") String type, @Path("id") String id, @Body ChangeCreditCardData changeCreditCardData);

}
