/*
 * Classifies URL strings by scheme; null or empty input never matches in either check.
 */
package com.qq.reader.component.offlinewebview.utils;

import android.text.TextUtils;

public class NetUtils {

  public static final String[] httpPrefixes = {"http://", "https://"};

  /**
   * 是否是本地文件
   */
  public static boolean isFileUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      // Unlike isHttpUrl, this check is case-sensitive: "FILE:/a" returns false.
      return url.startsWith("file:");
    }
    return false;
  }

  /**
   * 是否是http url
   */
  public static boolean isHttpUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    String tmpUrl = url.toLowerCase().trim();
    for (String prefix : httpPrefixes) {
      if (tmpUrl.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }
}
