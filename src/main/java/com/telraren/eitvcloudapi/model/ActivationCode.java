/*
 * Holds the single string Gson reads from the "key" JSON field.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivationCode implements Serializable {
    @SerializedName("key")
    public String key;
}
