/*
 * One page of channels: Gson fills the list from "channels" and the paging data from "pagination".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelInfoList implements Serializable {
    @SerializedName("channels")
    public List<ChannelInfo> list;
    @SerializedName("pagination")
    public Pagination pagination;
}
