/*
 * Extends GeneralMediaInfo with three live-stream fields. When these are absent from the JSON,
 * Gson leaves the booleans false and the string null.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

/**
 * One carousel entry: a media, or a channel with its live fields.
 */
public class PageMediaItem extends GeneralMediaInfo implements Serializable {
    public boolean live_linear;
    public String live_stream_media_type;
    public boolean realtime;
}
