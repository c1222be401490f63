package com.telraren.eitvcloudapi.network.utils;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Interceptor;
import okhttp3.b0_2;
import okhttp3.w_2;

/**
 * Repeats a request up to max_attempts more times while the call throws a SocketException or the
 * response fails b().
 */
public class ErrorInterceptor implements Interceptor {

    private static final String TAG = "ErrorInterceptor";

    private int max_attempts; // maximum number of retries

    public ErrorInterceptor(int maxRetry) {
        max_attempts = maxRetry;
    }


    @Override
    public b0_2 intercept(Chain chain) throws IOException {

        w_2 request = chain.l();

        b0_2 response = null;

        // A SocketException only leaves response null; other IOExceptions propagate.
        try {
            response = chain.a(request);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        int tryCount = 0;

        // With max_attempts 3 there are at most 4 calls in total.
        while (response == null || !response.b()) {

            if (tryCount >= max_attempts) {
                break;
            }
            Log.d(TAG, "Request is not successful: " + request.a + " - tryCount: " + tryCount);
            tryCount++;
            try {
                response = chain.a(request);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        if (response != null) {
            int errorCode = response.d;
            if (errorCode != 200) {
                Log.d(TAG, "Request is not successful: " + request.a + " - errorCode: " + errorCode);
            }
        }
        // Null when every attempt threw a SocketException.
        return response;
    }

}
