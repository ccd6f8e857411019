/*
 * Builds a 64-byte table of the standard Base64 alphabet when the class loads; it cannot be
 * instantiated.
 */
package com.qq.reader.component.offlinewebview.utils;

public class Base64 {

  static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  static byte[] alphabetBytes = new byte[64];

  static {
    for (int i = 0; i < 64; i++) {
      alphabetBytes[i] = (byte) alphabet.charAt(i);
    }
  }

  private Base64(){}
}
