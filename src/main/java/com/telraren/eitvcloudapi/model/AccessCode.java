/*
 * Gson reads "status" into success and the list under errors.code into ValidationErrors.errors.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccessCode implements Serializable {

    @SerializedName("status")
    public boolean success;

    @SerializedName("user_group_id")
    public String user_group_id;

    /**
     * No annotation, so its key follows Gson's naming policy, by default "code".
     */
    public String code;

    @SerializedName("errors")
    public ValidationErrors validationErrors;

    public class ValidationErrors implements Serializable {
        @SerializedName("code")
        public List<String> errors;
    }
}
