/*
 * Sends one view record to the sdk_save endpoint under DomainConstants.apiDomain, serialized by
 * Gson as UTF-8 JSON. Any response that reaches process counts as success.
 */
package com.qq.reader.statistics.task;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.statistics.utils.GsonUtil;

import java.nio.charset.Charset;

public class UploadViewBuriedInfoTask extends BaseBuriedInfoTask<Boolean> {

    private InfoBean infoBean;

    public UploadViewBuriedInfoTask(@NonNull InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    @Override
    protected byte[] getRequestContent() {
        return GsonUtil.getGson().toJson(infoBean).getBytes(Charset.forName("utf-8"));
    }

    @Override
    protected String getUrl() {
        return DomainConstants.apiDomain + "event/sdk_save";
    }

    @Override
    protected Boolean process(String response) throws Exception {
        return Boolean.TRUE;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    /**
     * JSON field names come from the SerializedName keys. UploadBuriedInfoTask fills in pictureUrl
     * from the second entry of the image upload result.
     */
    public static class InfoBean {

        @SerializedName("uiname_name")
        public String uiName;

        @SerializedName("did_k")
        public String deviceId;

        @SerializedName("pos_k")
        public String position;

        @SerializedName("picture")
        public String pictureUrl;
    }
}
