package com.elvario.taoanservice.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON helpers over Gson.
 */
public class GsonTool {
    private static final Gson gson = new Gson();

    /**
     * True when the text is a JSON object, which is what the callers read from it.
     */
    public static boolean isGoodJson(String json) {
        if (json == null) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject();
        } catch (JsonParseException e) {
            return false;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
