/*
 * Builds a GenericUser from a response holding a "user" object and an optional "custom_fields"
 * array. The user part is read directly as UserInfo. Each custom field is read as a CustomField
 * and then given either one string value or a list of value objects, by the same rules as
 * CustomFieldsDeserializer. The fields are collected into a list in array order instead of a map.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import android.util.Log;

import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.MultiValueCustomField;
import com.telraren.eitvcloudapi.model.customfields.SimpleValueCustomField;
import com.telraren.eitvcloudapi.model.user.GenericUser;
import com.telraren.eitvcloudapi.model.user.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GenericUserDeserializer implements JsonDeserializer<Object> {

    private static final String TAG = "GenericUserDeserializer";

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {

        JsonObject jsonObject = json.getAsJsonObject();

        Gson jsonParser = new Gson();

        // Reading "user" comes before any key check; when the key is absent Gson is handed null
        // and userInfo comes back null.
        UserInfo userInfo = jsonParser.fromJson(jsonObject.get("user"), UserInfo.class);
        List<CustomField> customFields = new LinkedList<>();

        // Without this key the user is returned with an empty, non-null field list.
        if( jsonObject.has("custom_fields") ) {
            JsonArray jsonArrayFields = jsonObject.get("custom_fields").getAsJsonArray();
            for (int i=0; i < jsonArrayFields.size(); i++) {
                JsonElement jElement = jsonArrayFields.get(i);
                CustomField customField = jsonParser.fromJson(jElement, CustomField.class);
                if((customField.field_type.equals("text_box"))||(customField.field_type.equals("date_picker"))) {
                    JsonElement jElementValues = jElement.getAsJsonObject().get("field_values");
                    customField.simple_value = new SimpleValueCustomField();
                    customField.simple_value.field_value = jElementValues.getAsString();
                }
                else {
                    JsonArray jsonArrayValues = jElement.getAsJsonObject().get("field_values").getAsJsonArray();
                    customField.multi_values_list = new LinkedList<>();
                    for (int k = 0; k < jsonArrayValues.size(); k++) {
                        // A value that fails to parse is logged and dropped, leaving the others in
                        // place.
                        try {
                            JsonElement jElementValues = jsonArrayValues.get(k);
                            customField.multi_values_list.add(jsonParser.fromJson(jElementValues, MultiValueCustomField.class));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Duplicates are kept: the list holds every array element in order, unlike the
                // id-keyed map built by CustomFieldsDeserializer.
                customFields.add(customField);
            }
            Log.d(TAG,"CreateCustomFieldsSize: "+customFields.size());
        }
        return new GenericUser(userInfo,customFields);
    }
}
