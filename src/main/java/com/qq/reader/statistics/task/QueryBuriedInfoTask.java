/*
 * Sends a query request to the sdk_search endpoint under DomainConstants.apiDomain and returns the
 * "data" object of the response. The request body is the InfoBean serialized by Gson as UTF-8
 * JSON.
 */
package com.qq.reader.statistics.task;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.utils.GsonUtil;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class QueryBuriedInfoTask extends BaseBuriedInfoTask<JSONObject> {

    private final InfoBean infoBean;

    public QueryBuriedInfoTask(@NonNull InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    @Override
    protected byte[] getRequestContent() {
        return GsonUtil.getGson().toJson(infoBean).getBytes(Charset.forName("utf-8"));
    }

    @Override
    protected String getUrl() {
        return DomainConstants.apiDomain + "event/sdk_search";
    }

    @Override
    protected JSONObject process(String response) throws Exception {
        // Throws if the response is not a JSON object. Returns null when "data" is missing or is
        // not an object.
        return new JSONObject(response).optJSONObject("data");
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * Has no fields, so Gson writes it as an empty JSON object.
     */
    public static class InfoBean {
    }
}
