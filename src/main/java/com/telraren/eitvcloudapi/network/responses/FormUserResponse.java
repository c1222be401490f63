/*
 * Serves as the reply of the social sign-up endpoint, with status kept as text.
 */
package com.telraren.eitvcloudapi.network.responses;

import java.util.List;
import java.util.Map;

/**
 * Reply to a user form: the status and, on failure, the messages per field.
 */
public class FormUserResponse {
    public String status;
    public Map<String, List<String>> errors;
}
