/*
 * Builds each pay endpoint by appending a fixed path to a shared base address, which initUrl
 * replaces. Until initUrl runs, the base is the TYPE_ONLINE host plus "pay/". Every getter reads
 * the base at call time, so a later initUrl redirects every request made after it.
 */
package com.ixlefen.pay.core;

/**
 * Addresses of the pay server. The host follows the environment type of YWPayCore; the system
 * property dreamer.server.url, when set, points every environment at that server.
 */
public class Urls {
    /**
     * Indexed by the environment type passed to initUrl.
     */
    private static final String[] HOSTS = {"https://oapay.paycenter.example/", "https://oapay.paycenter.example/",
            "https://pay.paycenter.example/", "https://oapay.paycenter.example/"};
    private static String base = HOSTS[YWPayCore.TYPE_ONLINE] + "pay/";

    public static void initUrl(int type) {
        // A type outside 0..3 falls back to the online host instead of throwing; for example,
        // initUrl(7) uses HOSTS[TYPE_ONLINE].
        String host = type >= 0 && type < HOSTS.length ? HOSTS[type] : HOSTS[YWPayCore.TYPE_ONLINE];
        base = System.getProperty("dreamer.server.url", host) + "pay/";
    }

    public static String getPayInfoUrl() {
        return base + "payInfo";
    }

    public static String getActivityConfigUrl() {
        return base + "activityConfig";
    }

    public static String getPlaceOrderUrl() {
        return base + "placeOrder";
    }

    public static String getQueryOrderUrl() {
        return base + "queryOrder";
    }

    public static String getContractOrderUrl() {
        return base + "contractOrder";
    }

    public static String getQueryContractUrl() {
        return base + "queryContract";
    }

    public static String getDeleteContractUrl() {
        return base + "deleteContract";
    }

    public static String getQueryQuickPayContractUrl() {
        return base + "queryQuickPayContract";
    }

    public static String getDeleteQuickPayContractUrl() {
        return base + "deleteQuickPayContract";
    }

    public static String getScoreOrderUrl() {
        return base + "scoreOrder";
    }

    public static String getCloseScoreUrl() {
        return base + "closeScore";
    }

    public static String getConfirmPay() {
        return base + "confirmPay";
    }
}
