/*
 * Gson model pairing a user's details under "user" with that user's list of custom fields under
 * "custom_fields".
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewFbUserCustomField implements Serializable {
    @SerializedName("user")
    public UserInfo newFacebookUser;
    @SerializedName("custom_fields")
    public List<CustomField> custom_fields;
}
