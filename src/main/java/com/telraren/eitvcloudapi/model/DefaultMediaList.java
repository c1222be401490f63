/*
 * Base for media pages: subclasses expose their pagination and media list through two accessors.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.List;

public abstract class DefaultMediaList implements Serializable {
    abstract public Pagination getPagination();
    abstract public List<GeneralMediaInfo> getMediaList();
}
