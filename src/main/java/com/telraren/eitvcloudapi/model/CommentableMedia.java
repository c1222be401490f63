/*
 * Gives a media reply a list of comments and a Pagination whose current and last fields describe
 * that page.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Base of the replies that carry a page of comments.
 */
public class CommentableMedia implements Serializable {
    public LinkedList<Comment.CommentInfo> comments;
    public Pagination comment_pagination;
}
