/*
 * Fetches the custom fields of one type; the type fills the path, and no query options are sent.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CustomFieldsRequest {

    @GET("custom_fields/{type}.json")
    Call<CustomFieldsList> get(@Path("type") String type);

}
