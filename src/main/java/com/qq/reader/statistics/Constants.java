/*
 * Mutable global settings. minLayoutIntervalMs, default 300 ms, throttles EventCollector's layout
 * and scroll dispatches.
 */
package com.qq.reader.statistics;

public class Constants {
    public static String appVersion;
    public static String appId;
    public static boolean debug;
    public static String HC;
    public static String HC_NAME;
    public static long minLayoutIntervalMs = 300L;
}
