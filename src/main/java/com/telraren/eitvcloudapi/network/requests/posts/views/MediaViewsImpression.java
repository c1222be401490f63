/*
 * Views body always built as name "statistics" with impression set to true.
 */
package com.telraren.eitvcloudapi.network.requests.posts.views;

public class MediaViewsImpression {

    public String name;
    public Boolean impression;

    public MediaViewsImpression() {

        this.name = "statistics";
        this.impression = true;

    }

}
