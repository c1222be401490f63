/*
 * Gson deserializer that ignores the requested type and reads the JSON object as a
 * SocialNetworkUser with a plain Gson, filling its two flags from the "user" and "custom_fields"
 * keys.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.telraren.eitvcloudapi.model.user.SocialNetworkUser;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class FbUserDeserializer implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        JsonObject jsonObject = json.getAsJsonObject();

        Gson jsonParser = new Gson();
        return jsonParser.fromJson(jsonObject, SocialNetworkUser.class);
    }
}
