/*
 * Search result holding matching media and channels, each list with its own pagination from
 * "pagination" and "channel_pagination".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Search implements Serializable {
    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;

    @SerializedName("channels")
    public LinkedList<ChannelInfo> channels;

    @SerializedName("pagination")
    public Pagination pagination;

    @SerializedName("channel_pagination")
    public Pagination channel_pagination;
}
