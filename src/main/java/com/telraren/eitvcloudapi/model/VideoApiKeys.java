/*
 * Holds the YouTube API key as sent by the server.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class VideoApiKeys implements Serializable {
    public String youtube_api_key;
}
