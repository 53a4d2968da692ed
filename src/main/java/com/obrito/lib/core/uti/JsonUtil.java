/*
 * Converts between JSON text and objects through one shared Gson instance, which Gson allows to be
 * used across threads.
 */
package com.obrito.lib.core.uti;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
