/*
 * Answers the pay module's URL and environment questions from the app's ServerUrl and Debug
 * settings.
 */
package com.ixlefen.dreamer.helper.ywpay;

import com.xx.pay.payinject.IServerUrl;
import com.xx.reader.appconfig.Debug;
import com.xx.reader.appconfig.ServerUrl;

/**
 * 支付模块解析域名的实现类
 *
 */
public class YWPayServerImpl implements IServerUrl {

    @Override
    public String resolveUrl(String key) {
        // A null key makes the String switch throw NullPointerException; any key other than the
        // two listed gets an empty string.
        switch (key) {
            case "younger":
                return ServerUrl.youngerLimitUrl;
            case "balance":
                return ServerUrl.UserAuth.balanceUrl;
            default:
                return "";
        }
    }

    /**
     * 是否测试环境
     */
    @Override
    public boolean isTestEnv() {
        return Debug.isPtEnv();
    }

    @Override
    public boolean isOverseas() {
        // Reports whether Debug.isPreEnv() is true.
        return Debug.isPreEnv();
    }

    @Override
    public boolean isReleaseEnv() {
        return Debug.isReleaseEnv();
    }

}
