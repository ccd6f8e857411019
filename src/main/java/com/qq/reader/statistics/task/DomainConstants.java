package com.qq.reader.statistics.task;

public final class DomainConstants {
  // The server replacement on this machine (stubs/) sets dreamer.server.url to its base URL before the app starts.
  static String apiDomain = System.getProperty("dreamer.server.url", "http://stats.internal.example/");
  static String gatewayDomain = System.getProperty("dreamer.server.url", "https://gateway.example/");

  private DomainConstants() {
  }

  /**
   * Switches both domains together. They are read when a URL is built, so only requests built
   * after this call see the change.
   */
  public static void setTestMode(boolean isTest) {
    if (isTest) {
      apiDomain = "http://stats-test.internal.example/";
      gatewayDomain = "https://test.gateway.example/";
    } else {
      apiDomain = "http://stats.internal.example/";
      gatewayDomain = "https://gateway.example/";
    }
    apiDomain = System.getProperty("dreamer.server.url", apiDomain);
    gatewayDomain = System.getProperty("dreamer.server.url", gatewayDomain);
  }
}
