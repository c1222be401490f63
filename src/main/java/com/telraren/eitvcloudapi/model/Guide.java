package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

/**
 * The guide reply: the channels list and its pagination, as in ChannelInfoList.
 */
public class Guide extends ChannelInfoList implements Serializable {
}
