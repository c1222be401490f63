/*
 * Gson model for a channel listing whose "items" entries each wrap an "id" object holding a "kind"
 * string and a "videoId". That JSON id object maps to the field named item, not id.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class YoutubeChannel implements Serializable {

    @SerializedName("items")
    public LinkedList<YoutubeItem> items;

    public class YoutubeItem implements Serializable {
        @SerializedName("id")
        public Item item;

        public class Item implements Serializable {
            @SerializedName("kind")
            public String kind;

            @SerializedName("videoId")
            public String videoId;

        }
    }
}
