/*
 * Holds status and message as plain strings, so status is text and not a boolean.
 */
package com.telraren.eitvcloudapi.network.responses;

/**
 * The platform's plain reply; callers compare status with "true".
 */
public class DefaultStatusResponse {
    public String status;
    public String message;
}
