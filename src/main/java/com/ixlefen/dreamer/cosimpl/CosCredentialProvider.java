/*
 * Holds one set of temporary COS credentials (secret id, secret key, session token, start and
 * expiry times) and hands them to the qcloud lifecycle credential provider base class as session
 * credentials whenever that base class asks for new ones. Callers fill the fields through the
 * setters before credentials are fetched.
 */
package com.ixlefen.dreamer.cosimpl;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CosCredentialProvider extends BasicLifecycleCredentialProvider {
   private long expiredTime;
   @Nullable
   private String secretId;
   @Nullable
   private String secretKey;
   @Nullable
   private String token;
   private long startTime;

   public final void setExpiredTime(long expiredTime) {
      this.expiredTime = expiredTime;
   }

   public final void setSecretId(@Nullable String secretId) {
      this.secretId = secretId;
   }

   public final void setSecretKey(@Nullable String secretKey) {
      this.secretKey = secretKey;
   }

   public final void setToken(@Nullable String token) {
      this.token = token;
   }

   public final void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   @Override
   @NotNull
   protected QCloudLifecycleCredentials fetchNewCredentials() {
      // Fields are read at the moment of the call, so each fetch reflects the latest setter
      // values. Strings that were never set pass into the credentials object as null.
      return new SessionQCloudCredentials(this.secretId, this.secretKey, this.token, this.startTime, this.expiredTime);
   }
}
