/*
 * Holds the outcome of one HTTP call: a success flag, a status or error code, the body text and
 * optional JSON or bitmap. HttpResultFactory fills it, and the request tasks use isOk to choose
 * between success and failure callbacks.
 */
package app.executor;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpResult {
    public boolean success;
    public String body;
    public String url;
    public String message;
    public JSONObject json;
    public Bitmap bitmap;
    /**
     * 是否来自缓存
     */
    public boolean fromCache;

    public long serverTime;

    public int code;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public HttpResult(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public HttpResult(boolean success, int code, int from, String body, long serverTime) {
        this.success = success;
        this.code = code;
        // In HttpResultFactory, source 1 means cache only; both 2 (network) and 0 leave fromCache
        // false.
        this.fromCache = from == 1;
        this.serverTime = serverTime;
        this.body = body;
    }

    public void captureUrl(Response response) {
        // Any exception while reading the request URL is ignored and leaves url null.
        try {
            url = response.request().url().toString();
        } catch (Exception e) {
        }
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @NonNull
    public JSONObject getJson() {
        // Never returns null: if json is unset, each call gets a new empty object.
        return json == null ? new JSONObject() : json;
    }

    public String getBody() {
        return body;
    }

    public JSONObject parseJson() {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            // A body that fails to parse also marks the whole result unsuccessful, so isOk turns
            // false afterwards.
            success = false;
            return null;
        }
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否来自缓存
     */
    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isOk() {
        if (!success)
            return false;

        // A successful response with an empty body, for example a 204 or a failed body read, is
        // still not ok unless a live bitmap is attached.
        if (body != null && body.length() > 0)
            return true;

        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }


        return false;
    }
}
