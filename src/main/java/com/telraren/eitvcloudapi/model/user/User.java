/*
 * Wraps the UserInfo read from the JSON key "user".
 */
package com.telraren.eitvcloudapi.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    @SerializedName("user")
    public UserInfo userInfo;
}
