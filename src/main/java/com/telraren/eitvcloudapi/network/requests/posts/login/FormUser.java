/*
 * Form body that nests the FormUserData in its user field.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class FormUser {

    public FormUserData user;
}
