/*
 * Wraps the boolean Gson reads from the "status" JSON key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

    @SerializedName("status")
    public boolean status;
}
