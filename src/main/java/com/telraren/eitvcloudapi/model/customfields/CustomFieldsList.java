package com.telraren.eitvcloudapi.model.customfields;

import java.io.Serializable;
import java.util.Map;

/**
 * Custom Field class that holds the key/value for each custom field.
 */

public class CustomFieldsList implements Serializable {

    /**
     * Keyed by custom field id, as looked up from Property.custom_field_id.
     */
    public Map<String, CustomField> customFieldsList;

}
