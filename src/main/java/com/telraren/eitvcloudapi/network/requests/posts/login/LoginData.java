/*
 * Request body with the email and password for a plain sign-in.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class LoginData {

    public String email;
    public String password;

    public LoginData(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
