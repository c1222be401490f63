/*
 * Card built from number, expiry month and year, and CVC, plus a public publicKey field that the
 * constructor leaves null.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe;

import com.stripe.android.model.Card;

public class StripeCardData extends Card {

    public String publicKey;
    public StripeCardData(String number, Integer expMonth, Integer expYear, String cvc) {
        super(number, expMonth, expYear, cvc);
    }
}
