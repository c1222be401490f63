/*
 * Gson deserializer that parses a JSON object straight into whatever type Gson asks for. The
 * constructor stores a page name, which checkPage compares with the object's "page" value before
 * parsing.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class EitvJsonDeserializer implements JsonDeserializer<Object> {

    private String pageName = "";
    public EitvJsonDeserializer(String pageName) {
        this.pageName = pageName;
    }

    private void checkPage(JsonElement json) {
        JsonObject jsonObject = json.getAsJsonObject();
        if( jsonObject.has("page") ) {
            String elementPage = jsonObject.get("page").getAsString();
            // A page mismatch is tolerated
            if(elementPage.startsWith(this.pageName)) {
                return;
            }
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
        checkPage(json);
        // A new Gson with no custom adapters does the parsing, so nested types use Gson's default
        // reflection rather than adapters registered on the outer parser.
        Gson jsonParser = new Gson();
        return jsonParser.fromJson(json.getAsJsonObject(), typeOfT);
    }
}
