/*
 * A subchannel reply: the subchannel's id and name under the subchannel key, then one page of its
 * medias.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class SubChannel implements Serializable {
    @SerializedName("subchannel")
    public SubChannelInfo subChannelInfo;
    public LinkedList<GeneralMediaInfo> medias;
    public Pagination pagination;
}
