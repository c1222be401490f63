/*
 * A menu item with its URL and an availability flag. MenuValues adds a subtype and separate
 * display flags for Android TV and Fire TV.
 */
package com.telraren.eitvcloudapi.model.instance;

import java.io.Serializable;

public class EitvMenuItem implements Serializable {
    public String url;
    public boolean available;
    public MenuValues menu_values;

    public static class MenuValues implements Serializable {
        public String member_subtype;
        public boolean url_display_app_androidtv;
        public boolean url_display_app_firetv;
    }
}
