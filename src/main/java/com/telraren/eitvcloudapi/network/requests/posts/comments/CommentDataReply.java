/*
 * Request body for a reply comment, holding the parent and the text.
 */
package com.telraren.eitvcloudapi.network.requests.posts.comments;

public class CommentDataReply {

    public String parent;
    public String body;

    public CommentDataReply(String parent, String body) {
        this.parent = parent;
        this.body = body;
    }
}
