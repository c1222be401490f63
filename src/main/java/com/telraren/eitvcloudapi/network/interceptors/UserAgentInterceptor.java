/*
 * Rewrites every outgoing request so it carries a User-Agent built from HttpRequester's app
 * fields.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import android.os.Build;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app, its version and type, and the Android release in the User-Agent header.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // For example, version 2.1, type tv and release 11 give the value EiTVPlay/2.1 (tv;
        // Android 11).
        String userAgent = "EiTVPlay/" + HttpRequester.APP_VERSION + " (" + HttpRequester.APP_TYPE + "; Android " + Build.VERSION.RELEASE + ")";
        // header() replaces any User-Agent already set instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
