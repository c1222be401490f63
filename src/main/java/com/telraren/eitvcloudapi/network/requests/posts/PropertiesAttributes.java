/*
 * One custom-field entry in the properties map of a user form.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

public class PropertiesAttributes {

    public String id;
    public String custom_field_id;
    public String value;
}
