/*
 * Channel views body named "statistics" that carries a played count, and playlist stays null
 * unless it is set after construction.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class NewChannelViewsData {

    @SuppressWarnings("unused")
    public String name = "statistics";
    public long played;
    public String playlist;

    public NewChannelViewsData(long played) {
        this.played = played;
    }

}
