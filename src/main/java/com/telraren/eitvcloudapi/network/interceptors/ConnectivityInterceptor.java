/*
 * OkHttp interceptor that refuses to send while the device is offline. It tags requests to the
 * app's own server with "app" and "app_version" query parameters. When the server is "weplay", it
 * adds a "key" header to external search requests. A socket failure is retried once after a
 * three-second pause while the retry budget lasts.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    private static final String TAG = "ConnectivityInterceptor";

    /**
     * Counts down across every request handled by this instance and is never refilled, so once it
     * reaches zero each later socket failure throws NoConnectivityException.
     */
    private int retriesLeft;

    public ConnectivityInterceptor(int max_retries) {
        this.retriesLeft = max_retries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!HttpRequester.isOnline()) {
            throw new NoConnectivityException();
        }

        try {
            Request chainRequest = chain.request();
            HttpUrl url = chainRequest.url();
            String urlString = url.toString();
            if ((urlString.contains(HttpRequester.SERVER_ADDR_HTTPS)) || (urlString.contains(HttpRequester.SERVER_ADDR_HTTP))) {
                HttpUrl.Builder builderUrl = url.newBuilder();
                builderUrl.addQueryParameter("app", HttpRequester.APP_TYPE);
                builderUrl.addQueryParameter("app_version", HttpRequester.APP_VERSION);
                return chain.proceed(chainRequest.newBuilder().url(builderUrl.build()).build());
            } else {
                if ( (HttpRequester.SERVER.equals("weplay")) && (urlString.contains(HttpRequester.SEARCH_EXTERNAL_URL)) ) {
                    if (HttpRequester.SEARCH_EXTERNAL_HEADER != null) {
                        return chain.proceed(chainRequest.newBuilder().addHeader("key", HttpRequester.SEARCH_EXTERNAL_HEADER).url(url).build());
                    }
                }
            }
            // Requests to other hosts, and external searches with no header value, go out
            // unchanged.
            return chain.proceed(builder.build());
        } catch (SocketException e) {
            Log.d(TAG,"ERROR: "+e.getMessage());
            try {
                if (retriesLeft > 0) {
                    Thread.sleep(3000);
                    --retriesLeft;
                }
                else {
                    throw new NoConnectivityException();
                }
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            Log.d(TAG,"Trying again...");
            // The retry sends the request as first received, without the parameters or header
            // added above, and a second failure propagates to the caller. An interrupted pause
            // still falls through to this retry.
            return chain.proceed(builder.build());
        }
    }
}
