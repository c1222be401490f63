/*
 * The version text sent for the Android TV and the Fire TV apps.
 */
package com.telraren.eitvcloudapi.model.instance;

import java.io.Serializable;

public class SmartTVConfig implements Serializable {
    public String android_tv_version;
    public String amazon_firetv_version;
}
