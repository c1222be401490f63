/*
 * A user's id, name, email and language, plus the expiry of the parental-control PIN.
 */
package com.telraren.eitvcloudapi.model.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String id;
    public String name;
    public String email;
    public String language;
    /**
     * Seconds since the epoch, sent as text.
     */
    public String parental_control_pin_expiration;
}
