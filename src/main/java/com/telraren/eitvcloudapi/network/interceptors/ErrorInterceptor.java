/*
 * OkHttp interceptor that sends a request and turns HTTP 429 into TooManyRequestsException. While
 * online, it retries non-200 responses up to max_attempts times. It then gathers the final
 * response's headers into a case-insensitive map and passes them to HttpRequester.parseCookies
 * before returning the response.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorInterceptor implements Interceptor {

    private static final String TAG = "ErrorInterceptor";

    private int max_attempts;

    public ErrorInterceptor(int maxAttempts) {
        this.max_attempts = maxAttempts;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request chainRequest = chain.request();
        Response response = null;

        // Counts retries only, not the first call, so a max_attempts of 3 allows up to three
        // further calls.
        int tryCount = 0;

        try {
            response = chain.proceed(chainRequest);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // A rate-limited response is closed and never retried.
        if (response != null && response.code() == 429) {
            response.close();
            throw new TooManyRequestsException("HTTP 429: " + chainRequest.url());
        }

        // Offline, a failed response is returned as is, without retries; a 2xx other than 200
        // enters here, but the loop skips it because it counts as successful.
        if ( response != null && (response.code() != 200) ) {
            if( HttpRequester.isOnline() ) {
                // Override call count if it is a polling method
                HttpUrl url = chainRequest.url();
                String urlString = url.toString();
                if (urlString.contains("activate_polling") || urlString.contains("device_signout") || urlString.contains("device_status")) {
                    // Polling-style URLs start at 3, so they get max_attempts minus 3 retries,
                    // e.g. none when max_attempts is 3 and two when it is 5.
                    tryCount = 3;
                }
                // Retry
                while (!response.isSuccessful() && tryCount < this.max_attempts) {
                    Log.d(TAG, "Request is not successful: " + url + " - tryCount: " + tryCount);
                    try {
                        tryCount++;
                        // The previous response is closed before it is replaced, since OkHttp
                        // expects each response body to be closed.
                        response.close();
                        response = chain.proceed(chainRequest);
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (response == null) {
            if( HttpRequester.isOnline() ) {
                throw new IOException("ErrorInterceptor: (response == null)");
            } else {
                throw new NoConnectivityException();
            }
        }

        // Cookies
        Headers headers = response.headers();
        TreeMap<String, List<String>> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            // Names are lowercased and values for the same name are collected in order, so two
            // Set-Cookie lines end up under one "set-cookie" key with a two-item list.
            String name = headers.name(i).toLowerCase(Locale.US);
            List<String> values = headersMap.get(name);
            if (values == null) {
                values = new ArrayList<>(2);
                headersMap.put(name, values);
            }
            values.add(headers.value(i));
        }
        HttpRequester.parseCookies(headersMap);
        return response;
    }

}
