package com.telraren.eitvcloudapi.model.customfields;

import java.io.Serializable;

/**
 * Model class for SimpleValue Custom Field.
 */
public class SimpleValueCustomField implements Serializable {
  /**
   * Without SerializedName, Gson maps this from the JSON key "field_value".
   */
  public String field_value;
}
