package com.telraren.eitvcloudapi.network.utils;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Repeats a request up to max_attempts more times while the call throws a SocketException or the
 * response is not successful.
 */
public class ErrorInterceptor implements Interceptor {

    private static final String TAG = "ErrorInterceptor";

    private int max_attempts; // maximum number of retries

    public ErrorInterceptor(int maxRetry) {
        max_attempts = maxRetry;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Response response = null;
        SocketException error = null;

        // A SocketException only leaves response null; other IOExceptions propagate.
        try {
            response = chain.proceed(request);
        } catch (SocketException e) {
            e.printStackTrace();
            error = e;
        }

        int tryCount = 0;

        // With max_attempts 3 there are at most 4 calls in total.
        while (response == null || !response.isSuccessful()) {

            if (tryCount >= max_attempts) {
                break;
            }
            Log.d(TAG, "Request is not successful: " + request.url() + " - tryCount: " + tryCount);
            tryCount++;
            // An unsuccessful answer is closed before the next try and is not returned.
            if (response != null) {
                response.close();
                response = null;
            }
            try {
                response = chain.proceed(request);
            } catch (SocketException e) {
                e.printStackTrace();
                error = e;
            }
        }
        if (response != null) {
            int errorCode = response.code();
            if (errorCode != 200) {
                Log.d(TAG, "Request is not successful: " + request.url() + " - errorCode: " + errorCode);
            }
        }
        // Null only when the last try threw a SocketException; that error is reported.
        if (response == null) {
            throw error;
        }
        return response;
    }

}
