/*
 * Reads a channel guide whose "channels" value is an object keyed by channel id. Each entry
 * becomes a ChannelGuideCached and is collected in a list.
 */
package com.telraren.eitvcloudapi.network.deserializers;

import android.util.Log;

import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class GuideCachedDeserializer implements JsonDeserializer<Object> {

    private static final String TAG = "GuideCachedDeserializer";

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {

        JsonObject jsonObject = json.getAsJsonObject();

        Gson jsonParser = new Gson();

        GuideCached guideCached = new GuideCached();

        // The list is created up front, so callers receive an empty list, not null, when channels
        // are missing or parsing fails.
        guideCached.list = new ArrayList<>();

        if( jsonObject.has("channels") ) {
            try {
                JsonObject channelsJsonObject = jsonObject.get("channels").getAsJsonObject();
                Set<Map.Entry<String,JsonElement>> channelsList = channelsJsonObject.entrySet();
                for(Map.Entry<String,JsonElement> channelObject : channelsList ) {
                    JsonObject jElement = (JsonObject) channelObject.getValue();
                    ChannelGuideCached channelGuideCached = jsonParser.fromJson(jElement, ChannelGuideCached.class);
                    // The id exists only as the object key, so it is copied onto the parsed
                    // channel after Gson fills in the rest.
                    channelGuideCached.id = channelObject.getKey();
                    guideCached.list.add(channelGuideCached);
                }
            }
            catch (Exception e) {
                // A value that is not an object fails the cast above and ends the loop here;
                // channels added before it stay in the list and the rest are dropped.
                Log.d(TAG,"error: "+e);
            }
        }
        return guideCached;
    }
}
