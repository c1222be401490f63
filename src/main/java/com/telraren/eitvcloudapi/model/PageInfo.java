/*
 * Wraps the single media of a page reply, read from the media key.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    public GeneralMediaInfo media;
}
