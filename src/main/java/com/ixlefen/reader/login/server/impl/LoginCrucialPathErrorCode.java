/*
 * Holds no members; loading the class constructs and discards one private instance.
 */
package com.ixlefen.reader.login.server.impl;

public final class LoginCrucialPathErrorCode {
  private LoginCrucialPathErrorCode() {
  }
  static {
    new LoginCrucialPathErrorCode();
  }
}
