/*
 * Gson target pairing one comment from "comment" with its children from "children" and their
 * paging data from "pagination".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class CommentReplies implements Serializable {

    @SerializedName("comment")
    public Comment.CommentInfo commentInfo;

    @SerializedName("pagination")
    public Pagination pagination;

    @SerializedName("children")
    public LinkedList<Comment.CommentInfo> children;
}
