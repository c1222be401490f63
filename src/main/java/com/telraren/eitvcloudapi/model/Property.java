/*
 * A value stored for one custom field, linked to that field through custom_field_id.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class Property implements Serializable {
    public String id;
    public String custom_field_id;
    public String value;
}
