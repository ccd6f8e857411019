/*
 * Turns JSON text into the requested type. For JSONObject or JSONArray it builds that org.json
 * value directly, and any other class is mapped by Gson.
 */
package com.ixlefen.reader.zebra.parser;

import com.ixlefen.reader.zebra.utils.CastUtils;
import com.ixlefen.reader.zebra.utils.GSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleParser<T> implements IParser<T> {
    @Override
    public T parse(String source, Class<T> tClass) throws Exception {

        // The check is by exact class, so a subclass of either org.json type falls through to
        // Gson.
        if (tClass == JSONObject.class) {//解析到JsonObject
            return CastUtils.cast(new JSONObject(source));

        } else if (tClass == JSONArray.class) {//解析到JsonArray
            return CastUtils.cast(new JSONArray(source));

        } else {//解析到T类型
            return GSONUtil.fromJson2(source, tClass);
        }
    }
}
