/*
 * Retrofit Callback whose response and failure handlers do nothing, for enqueuing a call whose
 * result is ignored.
 */
package com.telraren.eitvcloudapi.network.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) { }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

}
