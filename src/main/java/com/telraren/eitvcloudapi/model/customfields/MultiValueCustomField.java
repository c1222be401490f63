/*
 * Holds one selectable option of a custom field: a label for each of pt, en and es, plus a
 * parent_value string.
 */
package com.telraren.eitvcloudapi.model.customfields;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for MultiValue Custom Field.
 */
public class MultiValueCustomField implements Serializable {

    @SerializedName("pt")
    public String pt;
    @SerializedName("en")
    public String en;
    @SerializedName("es")
    public String es;
    @SerializedName("parent_value")
    public String parent_value;
}
