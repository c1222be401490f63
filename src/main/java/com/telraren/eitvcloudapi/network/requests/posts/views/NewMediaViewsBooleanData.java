/*
 * Views body with a name, played and time values, and a boolean playlist flag, accepted by one
 * mediaViews and one channelViews overload.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class NewMediaViewsBooleanData {

    public String name;
    public long played;
    public long time;
    public boolean playlist;

    public NewMediaViewsBooleanData(String name, long played, long time, boolean playlist) {

        this.name = name;
        this.played = played;
        this.time = time;
        this.playlist = playlist;

    }

}
