/*
 * Descriptive and live-stream data of one channel, held in plain fields with no logic.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String id;
    public String name;
    public String description;
    public String collection;
    public String type;
    public String thumb_url;
    public ImageMetadata image_metadata;
    public boolean audio_only;
    public boolean has_dvr;
    /**
     * When true, ChannelRowLoader adds this info to the row once, ahead of that reply's medias.
     */
    public boolean live_linear;
    public String live_stream_media_id;
    public String live_stream_media_type;
    public String live_stream_media_url;
    public String live_stream_panaccess;
    public String live_stream_type;
    public boolean parental_permission_required;
    public String homerunGuideId;
}
