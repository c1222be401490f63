/*
 * One page of a channel's medias together with the channel's own data; pagination and
 * quiz_pagination are the two page counters sent with each next-page request.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Channel implements Serializable {
    @SerializedName("channel")
    public ChannelInfo channelInfo;
    /**
     * A LinkedList, so getLast gives the page's last media for the paging check on bind.
     */
    public LinkedList<GeneralMediaInfo> medias;
    public Pagination pagination;
    public Pagination quiz_pagination;
    public List<SubChannelInfo> subchannels;
    public boolean parental_permission_required;
}
