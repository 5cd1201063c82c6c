package com.dorraro.basemodel.baseutils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson helpers.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return the bean, or null for empty or malformed JSON
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e("GsonUtils", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
