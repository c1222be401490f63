/*
 * Gives the pixel sizes of an image, its thumb and its poster. For the thumb and the poster it
 * also holds a set of URLs at several resolutions.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageMetadata implements Serializable {
    public int image_width;
    public int image_height;
    public int thumb_width;
    public int thumb_height;
    public int poster_width;
    public int poster_height;
    /**
     * Read from the JSON key "thumb"; one ThumbData shape serves both the thumb and the poster.
     */
    @SerializedName("thumb")
    public ThumbData thumbData;
    @SerializedName("poster")
    public ThumbData posterData;

    public static class ThumbData implements Serializable {
        public ThumbResolutions thumb;
        public ThumbResolutions low_definition;
        public ThumbResolutions mid_definition;
        public ThumbResolutions original;
    }

    /**
     * One rendition of an image: the URL to fetch it from and its width and height.
     */
    public static class ThumbResolutions implements Serializable {
        public String url;
        public int width;
        public int height;
    }
}
