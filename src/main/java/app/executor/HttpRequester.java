package app.executor;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * Each call returns its HttpResult directly instead of reporting through an HttpListener.
 */
public interface HttpRequester {
    /**
     * 发送get 请求
     */
    HttpResult get(String url);

    /**
     * 发送post 请求
     *
     * @param values 形式为表单请求
     */
    HttpResult post(String url, ContentValues values);

    /**
     * 发送post 请求
     *
     * @param jsonObject 形式为json 请求
     */
    HttpResult postJson(String url, JSONObject jsonObject);
}
