/*
 * Form body that nests the SocialUserData in its user field.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class FormSocialUser {

    public SocialUserData user;
}
