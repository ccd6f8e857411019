/*
 * Models one received push message as a Serializable bean with id, title, body, URL, extra data,
 * message type and push-service type. convert2JSONObject flattens it into an org.json object for
 * reporting. toString gives a readable dump of every field, nulls included.
 */
package com.ixlefen.push.message;

import com.ixlefen.push.util.YWPushLog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class YWPushMessage implements Serializable {
  //消息ID
  private String id;
  //消息标题
  private String title;
  //消息内容
  private String message;
  //消息跳转的URL
  private String url;
  //消息扩展字段
  private String extra;
  //消息类型
  private YWPushMessageType type;
  //推送服务类型
  private YWPushServerType serverType;

  /**
   * A null msg yields an empty object. Fields are put directly, and org.json drops a key whose
   * value is null, so a null id, title, message or extra is absent from the result.
   */
  public static JSONObject convert2JSONObject(YWPushMessage msg) {
    if (msg == null) {
      return new JSONObject();
    }
    JSONObject map = new JSONObject();
    try {
      map.put("id", msg.getId());
      map.put("title", msg.getTitle());
      map.put("message", msg.getMessage());
      // url and pushType are always present, falling back to "" when unset.
      map.put("url", msg.getUrl() == null ? "" : msg.getUrl());
      map.put("pushType", msg.getType() == null ? "" : msg.getType().value());
      // Written as the numeric code, e.g. XIAOMI gives 23, and left out when unset.
      if (msg.getServerType() != null) {
        map.put("serverType", msg.getServerType().code());
      }
      map.put("extra", msg.getExtra());
    } catch (Exception e) {
      // On a failure partway, the keys already added remain and that partial object is still
      // returned.
      YWPushLog.printException(e);
    }

    return map;
  }

  public String getExtra() {
    return extra;
  }

  public String getId() {
    return id;
  }

  public String getMessage() {
    return message;
  }

  public YWPushServerType getServerType() {
    return serverType;
  }

  public String getTitle() {
    return title;
  }

  public YWPushMessageType getType() {
    return type;
  }

  @Deprecated
  public String getUrl() {
    return url;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setServerType(YWPushServerType serverType) {
    this.serverType = serverType;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(YWPushMessageType type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "YWPushMessage{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", message='" + message + '\'' +
        ", url='" + url + '\'' +
        ", extra='" + extra + '\'' +
        ", type=" + type +
        ", serverType=" + serverType +
        '}';
  }
}
