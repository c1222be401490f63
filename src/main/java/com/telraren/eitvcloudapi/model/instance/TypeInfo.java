/*
 * A type's title and the title used for its playlist items.
 */
package com.telraren.eitvcloudapi.model.instance;

import java.io.Serializable;

public class TypeInfo implements Serializable {
    public String title;
    public String playlist_title_items;
}
