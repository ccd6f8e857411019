/*
 * Gson deserializer that returns a JSON value's own text instead of converting it; fields opt in
 * with @JsonAdapter.
 */
package com.xx.reader.api.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.xx.reader.api.IgnoreProguard;

import java.lang.reflect.Type;

public class GSONToStringDeserialize extends IgnoreProguard implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a Java null is caught here; any non-null element, including a JsonNull, goes on to
        // toString.
        if (json == null) {
            return null;
        }
        // toString gives the element's JSON form. For example, the object {"a":1} becomes that
        // exact text, and a JSON string "x" keeps its quotes.
        return json.toString();
    }
}
