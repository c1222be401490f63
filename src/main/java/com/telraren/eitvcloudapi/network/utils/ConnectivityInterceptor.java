/*
 * OkHttp interceptor that stops a request with NoConnectivityException when the device reports no
 * active network, and retries once after 3 seconds when sending throws a SocketException. The
 * retry budget comes from the constructor and lives in the instance. Retries by any request
 * through it use the budget up, and it is never refilled.
 */
package com.telraren.eitvcloudapi.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    private Context mContext;
    private static final String TAG = "ConnectivityInterceptor";
    private int retriesLeft;

    public ConnectivityInterceptor(Context context, int max_retries) {
        mContext = context;
        retriesLeft = max_retries;
    }

    /**
     * Online means an active network that is connected or connecting. Any exception during the
     * lookup counts as online, so the request is still tried.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null)
                    return (networkInfo.isConnectedOrConnecting());
            }
            return false;
        } catch (Exception ignore) {
            return true;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isOnline(mContext)) {
            throw new NoConnectivityException();
        }
        Request.Builder request = chain.request().newBuilder();

        Response response = null;
        try {
            response = chain.proceed(request.build());
        } catch (SocketException e) {
            Log.d(TAG, "ERROR: " + e.getMessage());
            try {
                if (retriesLeft > 0) {
                    // An interrupt skips the decrement, and the retry below still runs.
                    Thread.sleep(3000);
                    retriesLeft--;
                } else {
                    throw new NoConnectivityException();
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            Log.d(TAG, "Trying again...");
            // There is one retry per failed request; if it throws again, the exception reaches the
            // caller.
            response = chain.proceed(request.build());
        }
        return response;
    }
}
