/*
 * One subtitle track as read by Gson, plus a localPath with no annotation. Value equality covers
 * id, name, type, collection and localPath but not url, and hashCode mixes the same five fields,
 * keeping the two consistent.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subtitles implements Serializable {
    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public String id;

    @SerializedName("collection")
    public String collection;

    public String localPath;

    /**
     * Static and not final, so Gson skips it and one value is shared across all instances.
     */
    public static String SUBTITLE_DISABLED_ID = "subtitle_disabled_id";


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subtitles subtitles = (Subtitles) o;

        if (id != null ? !id.equals(subtitles.id) : subtitles.id != null) return false;
        if (name != null ? !name.equals(subtitles.name) : subtitles.name != null) return false;
        if (type != null ? !type.equals(subtitles.type) : subtitles.type != null) return false;
        if (collection != null ? !collection.equals(subtitles.collection) : subtitles.collection != null)
            return false;

        return localPath != null ? localPath.equals(subtitles.localPath) : subtitles.localPath == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold with null as 0; for example, with only name "a" set the
        // result goes 97, 3007, 93217 and ends at 2889727.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (collection != null ? collection.hashCode() : 0);
        result = 31 * result + (localPath != null ? localPath.hashCode() : 0);
        return result;
    }

    /**
     * Returns name alone, which is null when name is unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
