/*
 * Builds small JSON strings for statistics. A JSONException from put is printed, and whatever was
 * added before it is still returned.
 */
package com.qq.reader.common.stat

import org.json.JSONException
import org.json.JSONObject

object StatisticsUtils{
    //ip是1上报dreamer，否则上报playid
    fun buildStatJson(ip: Int, dreamer: String? = "", playid: String? = ""): String {
        val json = JSONObject()
        try {
            // Example: ip 1 gives type 1, keeps dreamer and empties playid; ip 2 gives type 0, an
            // empty dreamer and keeps playid.
            json.put("type", if (ip == 1) 1 else 0)
            json.put("dreamer", if (ip == 1) dreamer else "")
            json.put("playid", if (ip == 1) "" else playid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    fun buildKeyValueJson(key: String, value: String):String {
        val json = JSONObject()
        try {
            json.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }


}
