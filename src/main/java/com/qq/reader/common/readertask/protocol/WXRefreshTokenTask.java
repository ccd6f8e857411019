package com.qq.reader.common.readertask.protocol;

import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;
import com.ixlefen.dreamer.common.wx.WXApiManager;

/**
 * Asks WeChat's OAuth service for a new access token with the stored refresh token.
 */
public class WXRefreshTokenTask extends ReaderProtocolJSONTask {

    public WXRefreshTokenTask(String refreshToken) {
        super(null);
        this.mUrl = "https://api.weixin.example/sns/oauth2/refresh_token?appid=" + WXApiManager.APP_ID
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
    }
}
