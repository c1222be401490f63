/*
 * A channel id and thumbnail with its list of programs, with no logic.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelGuideCached implements Serializable {
    public String id;
    public String thumb_url;
    public LinkedList<ProgramInfo> programs;
}
