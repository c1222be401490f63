/*
 * Request body that holds the access code sent for validation.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

public class AccessCodeData {

    public String code;

    public AccessCodeData(String code) {
        this.code = code;
    }
}
