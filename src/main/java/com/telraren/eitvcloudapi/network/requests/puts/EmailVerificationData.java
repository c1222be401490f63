/*
 * Request body with the email address to verify.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

public class EmailVerificationData {

    public String email;

    public EmailVerificationData(String email) {
        this.email = email;
    }
}
