/*
 * The body of a subscription delete, carrying the reason as text.
 */
package com.telraren.eitvcloudapi.network.requests.deletes;

public class DeleteSubscriptionData {

    public String reason;

    public DeleteSubscriptionData(String reason) {
        this.reason = reason;
    }
}
