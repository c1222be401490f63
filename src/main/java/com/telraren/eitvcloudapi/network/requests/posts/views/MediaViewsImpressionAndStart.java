/*
 * Views body built as name "statistics" that reports impression and start together with playlist
 * false, used by both impression-and-start calls.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

@SuppressWarnings("unused")
public class MediaViewsImpressionAndStart {

    public String name;
    public Boolean playlist, impression, start;

    public MediaViewsImpressionAndStart() {

        this.name = "statistics";
        this.impression = true;
        this.start = true;
        this.playlist = false;

    }



}
