/*
 * Treats a JSON reply as valid only when status is 1, with a missing status counting as 0.
 * Otherwise it returns false, or throws the server's msg text when that is non-empty.
 */
package com.qq.reader.statistics.task;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BaseBuriedInfoTask<T> extends BaseProtocolTask<T> {

  @Override
  protected boolean isResponseValid(String responseResult) throws Exception {
    JSONObject json = new JSONObject(responseResult);
    if (json.optInt("status", 0) == 1) {
      return true;
    } else {
      String msg = json.optString("msg", "");
      if (TextUtils.isEmpty(msg)) {
        return false;
      }
      throw new Exception(msg);
    }
  }
}
