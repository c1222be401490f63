/*
 * Single-method callback that takes no arguments, so a lambda can implement it.
 */
package com.telraren.eitvcloudapi.network.utils;

/**
 * Told when the server clears the login cookie.
 */
public interface CookiesCleanupListener {
    void onCookiesCleanup();
}
