/*
 * Holds the SubscriptionInfo list Gson reads from the "tvod" JSON key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TvOdUser implements Serializable {

    @SerializedName ("tvod")
    public List<SubscriptionInfo> tvod;

}
