/*
 * Wraps one URL string that Gson reads from the "url" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignedLink implements Serializable {

    @SerializedName("url")
    public String url;

}
