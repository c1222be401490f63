/*
 * Request body that holds the text of a new top-level comment.
 */
package com.telraren.eitvcloudapi.network.requests.posts.comments;

public class CommentData {

    public String body;

    public CommentData(String body) {
        this.body = body;
    }
}
