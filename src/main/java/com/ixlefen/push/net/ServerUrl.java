/*
 * Holds the base URLs for API calls, log reports and batch reports, chosen in the static
 * initializer from YWPushSDK.isAPIDebug(). initUrls can be called again to recompute them, and
 * RestApiClient reads the getters on each request, so later calls use the new values.
 */
package com.ixlefen.push.net;

import com.ixlefen.push.YWPushSDK;

public class ServerUrl {
  private static String apiHost;
  private static String batchReportUrl;
  private static String logReportHost;

  static {
    initUrls();
  }

  public static String getApiHost() {
    return apiHost;
  }

  public static String getBatchReportUrl() {
    return batchReportUrl;
  }

  public static String getLogReportHost() {
    return logReportHost;
  }

  public static void initUrls() {
    if (YWPushSDK.isAPIDebug()) {
      apiHost = "https://api-test.example";
      logReportHost = "https://logs-test.example";
      batchReportUrl = "https://api-test.example/push/reportBatchV2";
    } else {
      apiHost = "https://api.example";
      logReportHost = "https://logs.example";
      batchReportUrl = "https://api.example/push/reportBatchV2";
    }
    // The server replacement on this machine (stubs/) sets dreamer.server.url to its base URL, ending in "/".
    String local = System.getProperty("dreamer.server.url");
    // Drops the last character and points all three URLs at the rest: a value of X/ gives X for
    // both hosts and X/push/reportBatchV2 for batch reports. The value must be non-empty.
    if (local != null) {
      apiHost = logReportHost = local.substring(0, local.length() - 1);
      batchReportUrl = apiHost + "/push/reportBatchV2";
    }
  }
}
