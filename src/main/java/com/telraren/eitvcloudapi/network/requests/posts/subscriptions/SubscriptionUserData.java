/*
 * Subscription options shared by group subscriptions and TVOD payments, all held as strings.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

public class SubscriptionUserData {

    public String coupon;
    public String reload;
    public String duration;
    public String payment_method;
}
