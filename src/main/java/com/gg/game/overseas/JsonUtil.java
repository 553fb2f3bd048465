/*
 * Turns objects into JSON and back through one shared Gson instance.
 */
package com.gg.game.overseas;

import com.google.gson.Gson;

public final class JsonUtil {
    /**
     * Gson instances are thread-safe, so all callers can share this one.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for empty or "null" text.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
