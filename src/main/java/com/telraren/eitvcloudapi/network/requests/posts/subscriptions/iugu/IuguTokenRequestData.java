package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

/**
 * Card data for the payment tokenizer. Nothing in the app builds one.
 */
public class IuguTokenRequestData {
}
