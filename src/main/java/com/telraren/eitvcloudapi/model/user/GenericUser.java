/*
 * Joins a user's fixed fields with a list of custom fields; EditUserRequest and NewUserRequest
 * both return it.
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;

import java.io.Serializable;
import java.util.List;

/**
 * A user with its custom fields, as built by GenericUserDeserializer.
 */
public class GenericUser implements Serializable {
    public UserInfo userInfo;
    public List<CustomField> customFields;

    /**
     * Stores both references as given without copying the list, so later changes to the caller's
     * list show up here.
     */
    public GenericUser(UserInfo userInfo, List<CustomField> customFields) {
        this.userInfo = userInfo;
        this.customFields = customFields;
    }
}
