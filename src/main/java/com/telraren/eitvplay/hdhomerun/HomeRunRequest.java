/*
 * Retrofit endpoint that fetches the whole channel lineup as one array.
 */
package com.telraren.eitvplay.hdhomerun;

import hdhomerun.HomeRunChannel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HomeRunRequest {
    @GET("lineup.json")
    public Call<HomeRunChannel[]> get();
}
