/*
 * Sign-up form fields, with custom properties held in a keyed map.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;

import java.util.Map;

public class FormUserData {

    public String name;
    public String email;
    /**
     * The confirmation fields are sent next to the originals, and nothing here checks that they
     * match.
     */
    public String email_confirmation;
    public String password;
    public String password_confirmation;
    public String language;
    public Map<String, PropertiesAttributes> properties_attributes;
}
