/*
 * Holds the "programs" JSON array as a linked list of ProgramInfo items read by Gson.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelGuide implements Serializable {

    @SerializedName("programs")
    public LinkedList<ProgramInfo> programs;
}
