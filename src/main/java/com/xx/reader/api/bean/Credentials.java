/*
 * Serializable holder for three nullable strings, a session token plus a temporary id and key,
 * with plain getters and setters.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Every field starts null and the setters accept null, so callers must check each value before
 * use.
 */
public final class Credentials implements Serializable {
  @Nullable
  private String sessionToken;
  @Nullable
  private String tmpSecretId;
  @Nullable
  private String tmpSecretKey;

  @Nullable
  public final String getSessionToken() {
    return this.sessionToken;
  }

  public final void setSessionToken(@Nullable String sessionToken) {
    this.sessionToken = sessionToken;
  }

  @Nullable
  public final String getTmpSecretId() {
    return this.tmpSecretId;
  }

  public final void setTmpSecretId(@Nullable String tmpSecretId) {
    this.tmpSecretId = tmpSecretId;
  }

  @Nullable
  public final String getTmpSecretKey() {
    return this.tmpSecretKey;
  }

  public final void setTmpSecretKey(@Nullable String tmpSecretKey) {
    this.tmpSecretKey = tmpSecretKey;
  }
}
