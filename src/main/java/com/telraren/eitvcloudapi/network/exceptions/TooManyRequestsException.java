/*
 * An IOException that keeps the message it is given, so callers can tell it apart from other I/O
 * failures by its type.
 */
package com.telraren.eitvcloudapi.network.exceptions;

import java.io.IOException;

/**
 * Thrown by ErrorInterceptor when the server answers HTTP 429.
 */
public class TooManyRequestsException extends IOException {
    public TooManyRequestsException(String message) {
        super(message);
    }
}
