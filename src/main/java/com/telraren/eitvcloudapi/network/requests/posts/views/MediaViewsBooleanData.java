/*
 * Views body with a named long value and a boolean playlist flag, accepted by a mediaViews and a
 * channelViews overload.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class MediaViewsBooleanData  {

    public String name;
    public long value;
    public boolean playlist;

    public MediaViewsBooleanData(String name, long value, boolean playlist) {

        this.name = name;
        this.value = value;
        this.playlist = playlist;

    }

}
