/*
 * The id and name of one subchannel, as nested in SubChannel.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class SubChannelInfo implements Serializable {
    public String id;
    public String name;
}
