/*
 * Retrofit endpoint that fetches the guide entries of one channel, whose guidenumber fills the URL
 * path.
 */
package com.telraren.eitvplay.hdhomerun;

import hdhomerun.HomeRunGuideItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HomeRunGuideRequest {
    @GET("program-guide/{guidenumber}/guide.json")
    public Call<HomeRunGuideItem[]> get(@Path("guidenumber") String guidenumber);
}
