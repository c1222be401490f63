/*
 * Request body for the activation-code polling login; the key is sent as given.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

/**
 * The activation key being polled.
 */
public class ActivationCodeLoginData {

    public String key;

    public ActivationCodeLoginData(String key) {
        this.key = key;
    }
}
