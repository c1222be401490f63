/*
 * Turns a JSON object into a CustomFieldsList keyed by field id. A plain Gson first reads each
 * element of the "custom_fields" array as a CustomField. Its "field_values" entry is then filled
 * in by hand, as one string or as a list of value objects, depending on the field type.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.customfields.MultiValueCustomField;
import com.telraren.eitvcloudapi.model.customfields.SimpleValueCustomField;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class CustomFieldsDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {

        JsonObject jsonObject = json.getAsJsonObject();

        Gson jsonParser = new Gson();

        CustomFieldsList customFieldsList = new CustomFieldsList();
        // The map starts empty, so a response without "custom_fields" yields a list with no
        // entries rather than null.
        customFieldsList.customFieldsList = new LinkedHashMap<>();

        if( jsonObject.has("custom_fields") ) {

            JsonArray jsonArrayFields = jsonObject.get("custom_fields").getAsJsonArray();
            for (int i=0; i < jsonArrayFields.size(); i++) {
                JsonElement jElement = jsonArrayFields.get(i);
                CustomField customField = jsonParser.fromJson(jElement, CustomField.class);
                // Text boxes and date pickers carry one scalar value; every other type is read as
                // an array of values.
                if((customField.field_type.equals("text_box"))||(customField.field_type.equals("date_picker"))) {
                    JsonElement jElementValues = jElement.getAsJsonObject().get("field_values");
                    customField.simple_value = new SimpleValueCustomField();
                    customField.simple_value.field_value = jElementValues.getAsString();
                }
                else {
                    JsonArray jsonArrayValues = jElement.getAsJsonObject().get("field_values").getAsJsonArray();
                    customField.multi_values_list = new LinkedList<>();
                    for (int k = 0; k < jsonArrayValues.size(); k++) {
                        // Each value is parsed on its own, so one malformed entry is logged and
                        // skipped while the rest of the field's values are kept.
                        try {
                            JsonElement jElementValues = jsonArrayValues.get(k);
                            customField.multi_values_list.add(jsonParser.fromJson(jElementValues, MultiValueCustomField.class));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The LinkedHashMap keeps array order; a repeated id replaces the earlier field
                // but keeps its original position.
                customFieldsList.customFieldsList.put(customField.id,customField);
            }
        }

        return customFieldsList;
    }
}
