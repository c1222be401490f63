/*
 * Holds the "channels" JSON array, which Gson reads as a list of ChannelGuideCached entries.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GuideCached implements Serializable {

    @SerializedName("channels")
    public List<ChannelGuideCached> list;
}
