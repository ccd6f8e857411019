/*
 * A thin facade that forwards each GET, form POST and JSON POST to a new HttpClientImpl, held in
 * the public requester field so it can be replaced.
 */
package app.executor;

import android.content.ContentValues;

import org.json.JSONObject;

public class HttpHelper {

    public HttpRequester requester;

    public HttpHelper() {
        requester = new HttpClientImpl();
    }

    public HttpResult get(String url) {
        return requester.get(url);
    }

    public HttpResult post(String url, ContentValues values) {
        return requester.post(url, values);
    }

    public HttpResult postJson(String url, JSONObject jsonObject) {
        return requester.postJson(url, jsonObject);
    }

}
