package com.qq.reader.statistics.task;

public final class DomainConstants {
  static String apiDomain = "http://stats.internal.example/";
  static String gatewayDomain = "https://gateway.example/";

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
  }
}
