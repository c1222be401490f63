/*
 * Request body that carries the password confirming account removal.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class RemoveUserData {

    public String password;

    public RemoveUserData(String password) {
        this.password = password;
    }
}
