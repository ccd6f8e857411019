/*
 * Declares a callback that receives a Bundle when a verification request succeeds.
 */
package com.ixlefen.reader.login.server.api;

import android.os.Bundle;

public interface IVerifyNumCallback {
  /**
   * 成功方法
   */
   void onVerifySuccess(Bundle bundle);
}
