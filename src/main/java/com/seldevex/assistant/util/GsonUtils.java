package com.seldevex.assistant.util;

import com.google.gson.Gson;

/**
 * JSON to bean; null when the text is not valid JSON for the class.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
