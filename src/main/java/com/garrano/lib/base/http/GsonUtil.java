package com.garrano.lib.base.http;

import com.google.gson.Gson;

/**
 * Gson 解析工具
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Parses json into an object of the given class. Returns null for null or empty json; throws
     * JsonSyntaxException for json that doesn't match.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
