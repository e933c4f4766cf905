package com.sydaro.parking.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to objects with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * The object the JSON describes; null for null or empty text and for text that is not JSON of
     * that class (callers check for null).
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }
}
