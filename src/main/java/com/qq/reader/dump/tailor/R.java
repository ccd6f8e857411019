package com.qq.reader.dump.tailor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

  private R() {
  }
}
