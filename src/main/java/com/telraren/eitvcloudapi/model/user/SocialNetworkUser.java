/*
 * Gson model holding two boolean flags read from the "user" and "custom_fields" keys of a
 * response.
 */
package com.telraren.eitvcloudapi.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialNetworkUser implements Serializable {
    @SerializedName("user")
    public boolean is_user;
    @SerializedName("custom_fields")
    public boolean have_custom_fields;
}
