/*
 * Shares one default-configured Gson instance; the private constructor blocks instantiation.
 */
package com.qq.reader.statistics.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {}

    public static Gson getGson() {
        return gson;
    }
}
