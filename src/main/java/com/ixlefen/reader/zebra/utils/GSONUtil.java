/*
 * Converts between objects and JSON, creating a fresh Gson for each call. Serializing logs any
 * failure and returns null, while both parse methods let Gson's exceptions reach the caller.
 */
package com.ixlefen.reader.zebra.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlefen.reader.zebra.log.Logger;

import java.lang.reflect.Type;

/**
 * @Description 处理json GSON转换工具类
 */
public class GSONUtil {

    public static <T> String toJson(T object) {
        Gson gson = new Gson();
        String gsonString;
        try {
            gsonString = gson.toJson(object);
        } catch (Exception e) { //防止某些对象gson转string 抛异常
            String string = "objectToJson gson转换json -> String";
            Logger.logError(string, "出现异常 e = " + e);
            gsonString = null;
        }
        return gsonString;
    }

    /**
     * 正常解析方法
     *
     * @param gsonString json 字符串
     * @param clazz      目标类
     * @param <T>        目标类型
     * @return 解析后的对象
     */
    public static <T> T fromJson2(String gsonString, Class<T> clazz) {
        Gson gson = new Gson();
        // A null input string gives a null result from Gson.
        T toT = gson.fromJson(gsonString, clazz);
        return toT;
    }

    public static <T> T fromJsonWithType(String gsonString, Type type)
            throws JsonSyntaxException {
        // The explicit null check returns null before Gson is created; unlike a Class, a Type can
        // carry generic arguments such as a list's element type.
        if (gsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gsonString, type);
    }
}
