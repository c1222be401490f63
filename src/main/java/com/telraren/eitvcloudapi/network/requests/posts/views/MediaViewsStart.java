/*
 * Views body built as name "statistics" with start set to true, sent by mediaViewsStart.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class MediaViewsStart  {

    public String name;
    public Boolean start;

    public MediaViewsStart() {


        this.name = "statistics";
        this.start = true;

    }

}
