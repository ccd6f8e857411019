/*
 * Process-wide static values; YWPushReportAPI sends version in every report and adds imei, qimei
 * and accountId only when they are non-empty.
 */
package com.ixlefen.push.event.report;

import com.ixlefen.push.ipv6.IPStrategy;

public class YWPushParam {


    /**
     * qimei
     */
    public static String qimei;

    public static String imei;

    /**
     * 账号id
     */
    public static String accountId;

    public static String token;

    public static int version;

    /**
     * 域名ip策略
     */
    public static IPStrategy ipStrategy = new IPStrategy();

}
