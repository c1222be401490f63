/*
 * Carries an app member's name, icon URL and domain as sent by the server.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class InstanceInfoAppMembers implements Serializable {
    public String app_name;
    public String app_icon_url;
    public String domain;
}
