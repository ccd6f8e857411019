/*
 * Requests the user's experiment assignment from baseUrl plus "user/experiments/v2";
 * fetchExperiments submits it with the params built by ABTest.buildParams.
 */
package com.qq.reader.abtest_sdk;

import com.qq.reader.abtest_sdk.network.BaseProtocolTask;
import com.qq.reader.abtest_sdk.network.DomainConstants;
import com.qq.reader.abtest_sdk.network.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取实验单元task
 */
class RequestABDataTask extends BaseProtocolTask<JSONObject> {
    private final Map<String, String> params;

    RequestABDataTask(Map<String, String> params) {
        // Because of the copy, later edits to the caller's map do not change the URL built in
        // getUrl.
        this.params = new HashMap<>(params); // 生成副本，不干扰原有params
    }

    @Override
    protected boolean isResponseValid(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // Known failures map to messages: -4 interface error, -3 token expired, -2 app not found,
        // -1 authentication failed; other nonzero codes are unknown errors, and a missing code
        // counts as 0, success.
        int errcode = jsonObject.optInt("code");
        if (errcode == -4) {
            throw new Exception("接口异常");
        } else if (errcode == -3) {
            throw new Exception("token过期");
        } else if (errcode == -2) {
            throw new Exception("app不存在");
        } else if (errcode == -1) {
            throw new Exception("鉴权失败");
        } else if (errcode != 0) {
            throw new Exception("未知异常");
        }

        return true;
    }

    @Override
    protected String getUrl() {
        return RequestUtil.appendParams(DomainConstants.baseUrl + "user/experiments/v2", params);
    }

    @Override
    protected JSONObject process(String response) throws Exception {
        return new JSONObject(response);
    }
}
