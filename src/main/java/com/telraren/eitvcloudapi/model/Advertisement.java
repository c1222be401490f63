/*
 * Advertisement fields stored as plain strings with no logic; ad_id is sent as the media id in
 * view statistics.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class Advertisement implements Serializable {
    public String ad_id;
    public String ad_display;
    public String ad_inventory_type;
    public String ad_tv_tag_url;
}
