/*
 * Request body for a card change, carrying valid_credit_card as a string.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

public class ChangeCreditCardData {

    public String valid_credit_card;

    public ChangeCreditCardData(String valid_credit_card) {
        this.valid_credit_card = valid_credit_card;
    }
}
