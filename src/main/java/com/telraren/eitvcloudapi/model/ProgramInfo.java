/*
 * One program of a channel. Start and end stay as text exactly as sent, and two flags mark DVR
 * availability and termination.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class ProgramInfo implements Serializable {
    public String id;
    public String channel_id;
    public String name;
    public String title;
    public String description;
    public String start;
    public String end;
    public boolean has_dvr;
    public boolean terminated;
}
