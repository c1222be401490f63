/*
 * Holds one comment as the server wraps it, under a "comment" key, with the comment's own fields
 * nested beneath that key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * Gson reads the JSON key "comment" into this field.
     */
    @SerializedName("comment")
    public CommentInfo commentInfo;

    public static class CommentInfo implements Serializable {
        public String id;
        public String body;
        public String parent;
        public String user_name;
        public String time_ago_in_words;
    }
}
