/*
 * Keeps one lazily created instance and, through initPay, registers a fresh adapter for each
 * pay-module hook (account, reporting, server URLs, toast, logging, younger mode) on the shared
 * YWPayRunTime.
 */
package com.ixlefen.dreamer.helper.ywpay;

import com.xx.pay.runtime.YWPayRunTime;

public class YWPayIniter {

    private static YWPayIniter instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized YWPayIniter getInstance() {
        if (instance == null) {
            instance = new YWPayIniter();
        }
        return instance;
    }

    /**
     * 交由YWPay模块进行初始化
     */
    public void initPay() {
        YWPayRunTime payRunTime = YWPayRunTime.getInstance();
        payRunTime.setAccount(new YWPayAccountImpl());
        payRunTime.setRdmReporter(new YWPayRDMImpl());
        payRunTime.setServerUrl(new YWPayServerImpl());
        payRunTime.setToast(new YWPayToastImpl());
        payRunTime.setLogger(new YWPayLoggerImpl());
        payRunTime.setYoungerMode(new YWPayYoungerModeImpl());
    }
}
