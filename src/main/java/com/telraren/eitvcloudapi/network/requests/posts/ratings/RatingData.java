/*
 * Request body with a rating value, sent as a string.
 */
package com.telraren.eitvcloudapi.network.requests.posts.ratings;

public class RatingData {

    public String value;

    public RatingData(String value) {
        this.value = value;
    }
}
