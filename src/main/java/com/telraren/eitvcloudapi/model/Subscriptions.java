/*
 * One page of SubscriptionInfo entries from "subscriptions", with its paging data from
 * "pagination".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subscriptions implements Serializable {

    @SerializedName("subscriptions")
    public List<SubscriptionInfo> subscriptions;

    @SerializedName("pagination")
    public Pagination pagination;
}
