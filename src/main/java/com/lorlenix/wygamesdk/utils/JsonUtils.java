/*
 * Wraps one shared Gson for parsing JSON into a class, and pretty-prints JSON text.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null for a null or empty string.
        return GSON.fromJson(json, clazz);
    }

    // Pretty-prints JSON; any other text is returned as it is.
    public static String formatJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            // Only objects and arrays are reformatted; a scalar such as 42 falls through
            // unchanged.
            if (element.isJsonObject() || element.isJsonArray()) {
                return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(element);
            }
        } catch (JsonParseException e) {
            return json;
        }
        return json;
    }
}
