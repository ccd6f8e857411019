/*
 * Reads the mc_msgid field from a JSON extras string, returning "" when extras is empty, cannot be
 * parsed, or lacks that key.
 */
package com.ixlefen.push.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPushMessageHelper {
  public static String extractMessageId(String extras) {
    String msgId = "";
    if (!TextUtils.isEmpty(extras)) {
      try {
        JSONObject jo = new JSONObject(extras);

        if (jo.has("mc_msgid")) {
          // getString coerces non-string values, so 123 becomes "123".
          msgId = jo.getString("mc_msgid");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return msgId;
  }
}
