/*
 * Parses JSON into a given class through one shared, thread-safe Gson instance.
 */
package com.obvira.http;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
