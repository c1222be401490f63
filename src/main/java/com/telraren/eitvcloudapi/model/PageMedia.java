/*
 * A page of PageMediaItem entries with the Pagination giving the current page and whether it is
 * the last.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.LinkedList;

public class PageMedia implements Serializable {
    public LinkedList<PageMediaItem> medias;
    public Pagination pagination;
}
