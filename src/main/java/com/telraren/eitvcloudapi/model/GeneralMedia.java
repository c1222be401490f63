/*
 * Pairs the media details with a parental-permission flag and inherits the comments page from
 * CommentableMedia.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

/**
 * One media reply; the subclasses only name the collection.
 */
public class GeneralMedia extends CommentableMedia implements Serializable {
    public GeneralMediaInfo info;
    public boolean parental_permission_required;
}
