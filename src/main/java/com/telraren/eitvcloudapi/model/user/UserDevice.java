/*
 * Carries one device token, set through the constructor.
 */
package com.telraren.eitvcloudapi.model.user;

import java.io.Serializable;

public class UserDevice implements Serializable {
    public String token;

    public UserDevice(String token) {
        this.token = token;
    }
}
