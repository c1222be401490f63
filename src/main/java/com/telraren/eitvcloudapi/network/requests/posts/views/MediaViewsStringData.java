/*
 * Views body shaped like MediaViewsBooleanData except that playlist is a string, sent through its
 * own mediaViews overload.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class MediaViewsStringData {

    public String name;
    public long value;
    public String playlist;


    public MediaViewsStringData(String name, long value, String playlist) {

        this.name = name;
        this.value = value;
        this.playlist = playlist;

    }

}
