/*
 * Task for the full experiment config list at baseUrl plus "all/experiments", with params added by
 * RequestUtil.appendParams.
 */
package com.qq.reader.abtest_sdk;

import com.qq.reader.abtest_sdk.network.BaseProtocolTask;
import com.qq.reader.abtest_sdk.network.DomainConstants;
import com.qq.reader.abtest_sdk.network.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实验配置拉取task
 */
class RequestABConfigTask extends BaseProtocolTask<JSONObject> {
    private Map<String, String> params;

    @Override
    protected boolean isResponseValid(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // A missing code reads as 0 and passes; any other nonzero code raises an "unknown error"
        // exception.
        int errcode = jsonObject.optInt("code");
        if (errcode != 0) {
            throw new Exception("未知异常");
        }
        return true;
    }
    @Override
    protected String getUrl() {
        return RequestUtil.appendParams(DomainConstants.baseUrl + "all/experiments", params);
    }

    @Override
    protected JSONObject process(String response) throws Exception {
        // The text is parsed again here, separately from the check in isResponseValid.
        return new JSONObject(response);
    }
}
