/*
 * Holds the two lists of the home reply: channels and medias, in the order the server sends them.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class Home implements Serializable {
    public LinkedList<ChannelInfo> channels;
    public LinkedList<GeneralMediaInfo> medias;
}
