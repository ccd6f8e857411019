/*
 * Helpers for the login client: one detects an invalid-session server response and logs out, the
 * other performs an unchecked generic cast.
 */
package com.qq.reader.login.client.impl;

import com.qq.reader.component.logger.Logger;

import org.json.JSONObject;

public class LoginClientUtil {

    /**
     * 判断登录态是否失效 如果失效，返回true
     */
    public static boolean handleLoginInvalid(JSONObject resultJSON) {
        // 如果登录态校验失败，则本地(客户端)抹除登录态
        if (resultJSON != null) {
            try {
                // A missing codeX reads as 0, meaning valid. A nonzero code logs out only while
                // the server session is active; for example, codeX 5 while logged out returns
                // false.
                int codeX = resultJSON.optInt("codeX", 0);
                if (codeX != 0 && LoginClientManager.getInstance().isServerLoggedIn()) {
                    Logger.d("BlackList", "codeX = " + codeX, true);
                    String msg = resultJSON.optString("msgX", "登录态失效，请重新登录");
                    LoginClientManager.getInstance().logout(false, msg);
                    return true;
                }
            } catch (Exception e) {
                Logger.e("BlackList", e.toString());
            }
        }
        return false;
    }

    public static <T> T cast(Object obj) {
        if (obj == null) {
            return null;
        }
        return (T) obj;
    }
}
