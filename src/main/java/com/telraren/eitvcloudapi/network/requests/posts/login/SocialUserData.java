/*
 * Request body for social sign-in, holding the provider name and its token.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class SocialUserData {

    public String provider;
    public String token;

    public SocialUserData(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
