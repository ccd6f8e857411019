package com.ixlefen.baseutil.ext

import com.google.gson.Gson
import com.qq.reader.component.logger.Logger
import java.lang.reflect.Type
import org.json.JSONObject


private val gson = Gson()

/**
 * 解析 Json 接口返回的 code 属性
 * @return 返回 code 属性，-1 表示出错，非 -1 表示正常
 */
fun parseCode(json: String?): Int {
    // Returns -1 for null, empty or malformed JSON, or a missing or non-numeric code, so a
    // real code of -1 can't be told apart from these.
    if (json.isNullOrEmpty()) return -1
    return try {
        with(JSONObject(json)) {
            optInt("code", -1)
        }
    } catch (ignore: Exception) {
        -1
    }
}

/**
 * 解析 Json 接口返回的 msg 属性
 * @return 返回 msg 属性，null 表示为空
 */
fun parseMsg(json: String?): String? {
    if (json.isNullOrEmpty()) return null

    return try {
        val jsonObj = JSONObject(json)
        // optString gives "" when msg is absent; that is returned as null too.
        jsonObj.optString("msg").ifEmpty { null }
    } catch (ignored: Exception) {
        null
    }
}

/**
 * 将对象转为 Json 字符串
 */
fun Any?.toJson(): String = gson.toJson(this)

/**
 * 解析 Json 接口返回的 data 属性，转化为 Bean
 *
 * @return 返回z转化好的 Bean 对象，null 表示出错
 */
fun <T> parseData(json: String?, classOfT: Class<T>): T? {
    if (json.isNullOrEmpty()) return null

    return try {
        with(JSONObject(json)) {
            // Only code 0 parses data; any other code returns null.
            if (optInt("code", -1) == 0) {
                // A nested object or array comes back as its JSON text; a missing data field
                // gives "", which Gson turns into null.
                val data: String = optString("data")
                gson.fromJson(data, classOfT)
            } else {
                null
            }
        }
    } catch (ignored: Exception) {
        null
    }
}

/**
 * 将 Json 转化为 Bean
 *
 * @return 返回z转化好的 Bean 对象，null 表示出错
 */
fun <T> String?.toObject(classOfT: Class<T>): T? {
    return try {
        // A null receiver makes Gson return null; malformed JSON is logged and returns null.
        gson.fromJson(this, classOfT)
    } catch (e: Exception) {
        Logger.w("JsonUtilKt", "toObject: error ${e.message}")
        null
    }
}

/**
 * 将 Json 转化为 Bean
 */
fun <T> toObjectByType(json: String?, typeOfT: Type): T? {
    return try {
        // T is not checked against typeOfT, so the caller must pass a matching type.
        gson.fromJson(json, typeOfT)
    } catch (e: Exception) {
        Logger.w("JsonUtilKt", "toObject: error ${e.message}")
        null
    }
}
