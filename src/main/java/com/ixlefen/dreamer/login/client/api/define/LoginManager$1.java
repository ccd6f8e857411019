package com.ixlefen.dreamer.login.client.api.define;

import androidx.annotation.NonNull;

import com.ixlefen.reader.login.server.api.IPhoneBindCallback;

/**
 * The callback must be set before any result arrives. Both non-success results go to onError with
 * the code and message.
 */
class LoginManager$1 implements IPhoneBindCallback {
   LoginManager.PhoneBindFun callback;

   @Override
   public void onBindResult(int resultCode, @NonNull String resultMsg) {
      this.callback.onError(resultCode, resultMsg);
   }

   @Override
   public void onBindSuccess() {
      this.callback.onSuccess();
   }

   @Override
   public void onError(int resultCode, @NonNull String resultMsg) {
      this.callback.onError(resultCode, resultMsg);
   }
}
