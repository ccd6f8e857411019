/*
 * Serializable holder for bucket, CDN host, path and region strings, a nested Credentials object
 * and two long time values, with plain getters and setters.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields; changing them
 * breaks loading older serialized copies.
 */
public final class CosTempKey implements Serializable {
  @Nullable
  private String bucket;
  @Nullable
  private String cdnHost;
  @Nullable
  private String cosPath;
  /**
   * Credentials is itself Serializable, so the whole object graph serializes.
   */
  @Nullable
  private Credentials credentials;
  /**
   * Primitive long that reads 0 until set; nothing here checks it against startTime.
   */
  private long expiredTime;
  @Nullable
  private String region;
  private long startTime;

  @Nullable
  public final String getBucket() {
    return this.bucket;
  }

  public final void setBucket(@Nullable String bucket) {
    this.bucket = bucket;
  }

  @Nullable
  public final String getCdnHost() {
    return this.cdnHost;
  }

  public final void setCdnHost(@Nullable String cdnHost) {
    this.cdnHost = cdnHost;
  }

  @Nullable
  public final String getCosPath() {
    return this.cosPath;
  }

  public final void setCosPath(@Nullable String cosPath) {
    this.cosPath = cosPath;
  }

  @Nullable
  public final Credentials getCredentials() {
    return this.credentials;
  }

  public final void setCredentials(@Nullable Credentials credentials) {
    this.credentials = credentials;
  }

  public final long getExpiredTime() {
    return this.expiredTime;
  }

  public final void setExpiredTime(long expiredTime) {
    this.expiredTime = expiredTime;
  }

  @Nullable
  public final String getRegion() {
    return this.region;
  }

  public final void setRegion(@Nullable String region) {
    this.region = region;
  }

  public final long getStartTime() {
    return this.startTime;
  }

  public final void setStartTime(long startTime) {
    this.startTime = startTime;
  }
}
