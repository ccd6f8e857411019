/*
 * Holds the parsed reply to a config fetch: status, config data, checksum and the next fetch
 * interval. update() fills these from the reply JSON, and reset() clears them.
 */
package com.tencent.rmonitor.base.config.impl;

import org.json.JSONObject;

/**
 * 拉取配置请求的返回结果
 */
class ConfigApplyResult {
    private static final long ONE_SECOND = 1 * 1000L;

    // 请求返回结果
    private int status = 0;
    // 返回的配置内容
    private JSONObject data = null;
    // 请求配置协议的校验码
    private String md5code = null;
    // 服务器返回的下次拉取配置的时间间隔（单位：毫秒）
    private long nextTimeInMs = 0;

    public ConfigApplyResult() {
        reset();
    }

    public JSONObject getData() {
        return data;
    }

    public String getMD5Code() {
        return md5code;
    }

    public long getNextTimeInMs() {
        return nextTimeInMs;
    }

    public int getStatus() {
        return status;
    }

    public void reset() {
        data = null;
        status = 0;
        md5code = null;
        nextTimeInMs = 0L;
    }

    public void update(JSONObject content) {
        // A null reply keeps the previous values, so call reset() first to clear a stale result.
        if (content == null) {
            return;
        }
        status = content.optInt("status");
        data = content.optJSONObject("data");
        md5code = content.optString("md5code");
        // The server sends seconds, and this stores milliseconds. For example, 3600 becomes
        // 3,600,000 ms, and a missing key gives 0.
        nextTimeInMs = content.optLong("next_time_in_sec", 0L) * ONE_SECOND;
    }
}
