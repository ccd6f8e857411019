/*
 * Holds one url string, exposed only through a getter.
 */
package com.qq.reader.component.offlinewebview.offline.entity;

public class DifUrlData {

  private String url;

  public String getUrl() {
    return url;
  }
}
