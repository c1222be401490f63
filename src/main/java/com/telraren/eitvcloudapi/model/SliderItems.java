/*
 * One slider entry: its link, its image and image sizes, and the type and id of the member it
 * points to.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SliderItems implements Serializable {
    public String url;
    public String image_url;
    public ImageMetadata image_metadata;
    /**
     * Gson maps member_type and member_id to these camel-case fields.
     */
    @SerializedName("member_type")
    public String memberType;
    @SerializedName("member_id")
    public String memberId;
    /**
     * Not sent by the server; set by the app when it checks the url.
     */
    public boolean validUrl = true;
}
