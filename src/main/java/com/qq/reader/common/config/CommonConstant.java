/*
 * Holds mutable process-wide statics: screen metrics and theme mode at the top level, and server
 * connection settings in Config.
 */
package com.qq.reader.common.config;

public class CommonConstant {
//    全局存储
    public static int themeMode;

    public static int displayHeight;
    //屏幕真实像素
    public static int displayWidth, densityLevel;
    /**
     * Starts at 2.0, so any reader sees 2 until it is assigned.
     */
    public static float density = 2.0f;
    public static int orientation;
    public static int statusBarHeight;
    public static int navBarHeight;

    /**
     * app与服务端交互基础配置
     */
    public static class Config {

        public static String baseUrl = "";
        public static String signKey;
        public static String appKey = "";
        public static String cdnUrl = "";
        public static int connectTimeout;
    }
}
