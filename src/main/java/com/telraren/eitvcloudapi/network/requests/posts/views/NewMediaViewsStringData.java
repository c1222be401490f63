/*
 * Views body shaped like NewMediaViewsBooleanData except that playlist is a string, which selects
 * the matching mediaViews overload.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class NewMediaViewsStringData {

    public String name;
    public long played;
    public long time;
    public String playlist;


    public NewMediaViewsStringData(String name, long played, long time, String playlist) {

        this.name = name;
        this.played = played;
        this.time = time;
        this.playlist = playlist;

    }
}
