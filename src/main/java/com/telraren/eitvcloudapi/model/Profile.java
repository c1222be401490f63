/*
 * One profile: its id, name and avatar, and whether its PIN is active.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class Profile implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public boolean pin_active;
}
