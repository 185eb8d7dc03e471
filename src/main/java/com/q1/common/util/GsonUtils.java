package com.q1.common.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        // Null fields are left out of the text, which is Gson's default.
        return sGson.toJson(object);
    }

    /**
     * Throws JsonSyntaxException when the text is not JSON of that shape.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        // A null json gives null.
        return sGson.fromJson(json, clazz);
    }
}
