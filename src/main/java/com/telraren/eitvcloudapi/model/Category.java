/*
 * One category with a page of its medias; Gson fills categoryInfo from the JSON key "category".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Category implements Serializable {
    @SerializedName("category")
    public CategoryInfo categoryInfo;
    public LinkedList<GeneralMediaInfo> medias;
    public Pagination pagination;

    /**
     * Descriptive data of the category itself, kept apart from the media page and its pagination.
     */
    public static class CategoryInfo implements Serializable {
        public String id;
        public String name;
        public String thumb_url;
        public ImageMetadata image_metadata;
    }
}
