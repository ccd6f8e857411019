/*
 * Picks the base addresses for the server, H5 pages, reporting, security center and feedback logs
 * once, when the class is first initialized, from Debug's level at that moment. Later changes to
 * Debug.level do not reselect them. After the branch, a system property can replace serverUrl, and
 * when that property is absent the chosen value is kept.
 */
package com.xx.reader.appconfig;

public class FlavorConfig {

    // 服务器地址
    public static String serverUrl;

    // h5 地址
    public static String h5Url;
    public static String h5ToolUrl;

    // 举报地址
    public static String jubaoUrl;

    // 安全中心地址
    public static String aqUrl;

    // 反馈日志地址
    public static String feedbackLogUrl;


    static {

        // With a level other than 1, 2 or 3 no branch runs, so every field stays null unless the
        // system property supplies serverUrl.
        if (Debug.isPtEnv()) {
            serverUrl = "https://pt-api.corp.example/";
            h5Url = "https://test-h5.app.example/";
            h5ToolUrl = "https://test-h5.app.example/";
            jubaoUrl="https://test-report.corp.example/";
            aqUrl="https://test-security.corp.example/";
            feedbackLogUrl = "https://ptfeedbacklog-YOUR_APP_ID.file.myqcloud.com/";
        }else if (Debug.isReleaseEnv()) {
            serverUrl = "https://api.corp.example/";
            h5Url = "https://h5.app.example/";
            h5ToolUrl = "https://h5.app.example/";
            jubaoUrl="https://report.corp.example/";
            aqUrl="https://security.corp.example/";
            feedbackLogUrl = "https://feedbacklog-YOUR_APP_ID.file.myqcloud.com/";
        }else if (Debug.isPreEnv()) {
            serverUrl = "https://pre-api.corp.example/";
            h5Url = "https://pre-h5.app.example/";
            h5ToolUrl = "https://pre-h5.app.example/";
            // The pre branch reuses the release report, security and feedback-log addresses; only
            // its server and H5 bases differ.
            jubaoUrl="https://report.corp.example/";
            aqUrl="https://security.corp.example/";
            feedbackLogUrl = "https://feedbacklog-YOUR_APP_ID.file.myqcloud.com/";
        }
        // The server replacement on this machine (stubs/) sets this to its base URL before the app starts.
        serverUrl = System.getProperty("dreamer.server.url", serverUrl);

    }
}
