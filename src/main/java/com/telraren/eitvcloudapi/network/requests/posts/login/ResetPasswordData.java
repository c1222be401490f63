/*
 * Request body with the email for a password reset request.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

public class ResetPasswordData {

    public String email;

    public ResetPasswordData(String email) {
        this.email = email;
    }
}
