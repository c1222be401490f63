/*
 * Carries the answer to a card tokenization request: Gson binds the token, method, test flag and
 * the nested ExtraInfo card details from the annotated keys. ErrorStateDeserializer, once
 * registered as a Gson type adapter, binds those fields with a plain Gson and then reads "errors"
 * itself. A string there is copied to errors. Any other non-null element is handed to org.json,
 * and its "method", "number" and "year" arrays are copied into the three list fields. The
 * deserializer sets the lists only on that path.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IuguTokenResponse implements Serializable {

    @SerializedName("id")
    public String token;
    @SerializedName("method")
    public String method;
    @SerializedName("extra_info")
    public ExtraInfo extraInfo;
    @SerializedName("test")
    public boolean test;
    @SerializedName("errors")
    public String errors;

    /**
     * These are not annotated, so plain Gson matches them only by these exact field names. The
     * deserializer sets all three together, and each may be empty.
     */
    public List<String> methodList;
    public List<String> numberList;
    public List<String> yearList;


    /**
     * Card details read from extra_info; month and year stay 0 when their keys are absent.
     */
    public class ExtraInfo  {

        @SerializedName("brand")
        public String brand;
        @SerializedName("display_number")
        public String display_number;
        @SerializedName("holder_name")
        public String holder_name;
        @SerializedName("bin")
        public String bin;
        @SerializedName("month")
        public int month;
        @SerializedName("year")
        public int year;

    }


    public static class ErrorStateDeserializer implements JsonDeserializer<IuguTokenResponse> {
        public IuguTokenResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            // A fresh Gson has no custom adapters, so this binds the annotated fields without
            // calling this deserializer again.
            IuguTokenResponse iuguTokenResponse = new Gson().fromJson(json, IuguTokenResponse.class);

            JsonObject jsonObject = json.getAsJsonObject();

            List<String> methodList = new ArrayList<>();
            List<String> numberList = new ArrayList<>();
            List<String> yearList = new ArrayList<>();
            JSONArray jsonArray_method;
            JSONArray jsonArray_number;
            JSONArray jsonArray_year;
            JSONObject json_Obj;

            // "errors" is either a plain message or an object of per-field message lists
            if (jsonObject.has("errors")) {
                JsonElement elt = jsonObject.get("errors");
                // An absent or JSON-null errors value returns the object exactly as Gson bound it.
                if (elt != null && ! (elt instanceof JsonNull)) {
                    if (elt instanceof JsonPrimitive) {
                        iuguTokenResponse.errors = elt.getAsString();
                        return iuguTokenResponse;
                    } else {
                        try {
                            // Reparses the element's JSON text with org.json. optJSONArray yields
                            // null for a missing or non-array key, and the checks below skip those
                            // keys.
                            json_Obj = new JSONObject(elt.toString());
                            jsonArray_method = json_Obj.optJSONArray("method");
                            jsonArray_number = json_Obj.optJSONArray("number");
                            jsonArray_year = json_Obj.optJSONArray("year");
                            // Example: {"number":["is invalid"]} gives numberList ["is invalid"],
                            // while methodList and yearList come out empty.
                            if (jsonArray_method != null) {
                                for(int i=0;i<jsonArray_method.length();i++){
                                    methodList.add(jsonArray_method.getString(i));
                                }
                            }
                            if (jsonArray_number != null) {
                                for(int i=0;i<jsonArray_number.length();i++){
                                    numberList.add(jsonArray_number.getString(i));
                                }
                            }
                            if (jsonArray_year != null) {
                                for(int i=0;i<jsonArray_year.length();i++){
                                    yearList.add(jsonArray_year.getString(i));
                                }
                            }
                            iuguTokenResponse.methodList = methodList;
                            iuguTokenResponse.numberList = numberList;
                            iuguTokenResponse.yearList = yearList;
                            return iuguTokenResponse;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return iuguTokenResponse;
        }
    }
}
