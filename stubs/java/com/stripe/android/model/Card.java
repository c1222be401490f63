// Stand-in for Stripe's card model (card payments), which no registry serves here.
// Only the members the app calls. It holds the values and sends them nowhere, so no payment is
// ever made: billing stays unpaid.
package com.stripe.android.model;

public class Card {
    public final String number;
    public final Integer expMonth;
    public final Integer expYear;
    public final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
