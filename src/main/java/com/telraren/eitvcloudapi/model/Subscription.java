/*
 * Wraps a single SubscriptionInfo read from the "subscription" JSON key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subscription implements Serializable {

    @SerializedName("subscription")
    public SubscriptionInfo info;
}
