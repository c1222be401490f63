/*
 * Holds a channel's service id, read from the JSON key service_id into a camel-case field.
 */
package com.telraren.eitvcloudapi.model.panaccess;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PanaccessChannel implements Serializable {
    @SerializedName("service_id")
    public String serviceId;
}
