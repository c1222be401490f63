/*
 * As an IOException, it travels OkHttp's normal failure path out to the caller. Its message is
 * fixed whatever the cause.
 */
package com.telraren.eitvcloudapi.network.exceptions;

import java.io.IOException;

/**
 * Thrown by the interceptors when the device has no network.
 */
public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
