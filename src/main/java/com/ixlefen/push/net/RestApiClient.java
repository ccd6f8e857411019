/*
 * Builds the SDK's HTTP requests on one shared OkHttpClient. Alias, tag and device-token calls
 * assemble a JSONObject, which postJson wraps with encryptPayload into a base64 body plus a
 * signature. register sends a URL-form body to the log host instead. Each public request method
 * returns an OkHttp Call that has not been run yet. The client is created in the static
 * initializer with fixed timeouts and an IPv6 host-rewriting interceptor, so class initialization
 * must succeed before any request can be built.
 */
package com.ixlefen.push.net;

import android.text.TextUtils;

import com.ixlefen.push.test.IPv6InterceptorTest;
import com.ixlefen.push.util.AESUtil;
import com.ixlefen.push.util.Base64Encoder;
import com.ixlefen.push.util.YWUtil;
import com.yunwen.ipv6.IPV6HostInterceptor;
import com.yunwen.ipv6.YWIPv6;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestApiClient {
  /**
   * Content types for postJson and postForm bodies; both declare UTF-8.
   */
  public final static MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");
  public final static MediaType formMediaType = MediaType.parse(
      "application/x-www-form-urlencoded;charset=utf-8");
  private static OkHttpClient httpClient;

  /**
   * Serializes a body through an okio Buffer and reads it as UTF-8. A null body or an IOException
   * yields "".
   */
  public static String bodyToString(final RequestBody request) {
    try {
      final Buffer buffer = new Buffer();
      if (request != null) {
        request.writeTo(buffer);
      } else {
        return "";
      }
      return buffer.readUtf8();
    } catch (IOException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * The UTF-8 payload is base64-encoded into "reports". Its last 8 characters, or the whole string
   * if shorter, go to AESUtil.encrypt with two fixed strings to form "sign", and the current time
   * in ms is added. E.g. {"a":1} encodes to eyJhIjoxfQ== and the signed part is IjoxfQ==. Any
   * exception returns "", which is then posted as the body.
   */
  public static String encryptPayload(String payload) {
    try {
      String base64String = Base64Encoder.encode(YWUtil.getBytes(payload, "UTF-8"));
      int length = base64String.length();
      String key = base64String;
      if (length >= 8) {
        key = base64String.substring(length - 8, length);
      }
      String aesString = AESUtil.encrypt(key, "aes_key_16_chars", "aes_iv_16_chars_");
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("reports", base64String);
      jsonObject.put("sign", aesString);
      jsonObject.put("timeStamp", System.currentTimeMillis());
      return jsonObject.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * A JSONException is only logged, so the request still goes out with whatever fields were set,
   * and extraMap is added only when non-empty. The other JSON request builders follow the same
   * pattern.
   */
  public static Call bindAlias(String s_id, String qimei, String alias, String extraMap) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("s_id", s_id);
      jsonObject.put("qimei", qimei);
      jsonObject.put("alias", alias);
      if (!TextUtils.isEmpty(extraMap)) {
        jsonObject.put("extraMap", extraMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return postJson(ServerUrl.getApiHost() + "/submit/bindingAlias", jsonObject);
  }

  public static Call setTags(String s_id, String qimei, Set<String> tags, String extraMap) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("s_id", s_id);
      jsonObject.put("qimei", qimei);
      // The set becomes a JSON array in the set's own iteration order.
      jsonObject.put("tag", new JSONArray(tags));
      if (!TextUtils.isEmpty(extraMap)) {
        jsonObject.put("extraMap", extraMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return postJson(ServerUrl.getApiHost() + "/submit/setTag", jsonObject);
  }

  public static Call registerDeviceToken(String s_id, String phoneBrand, String qimei,
      String sdkVersion, int sdkVersionCode, String appVersion, int versionCode,
      String phoneModel, String osVersion, String deviceManufacture, boolean supportPush,
      JSONArray tokenInfos, String extraMap) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("s_id", s_id);
      jsonObject.put("phoneBrand", phoneBrand);
      jsonObject.put("qimei", qimei);
      jsonObject.put("sdkVersion", sdkVersion);
      jsonObject.put("sdkVersionCode", sdkVersionCode);
      jsonObject.put("appVersion", appVersion);
      jsonObject.put("versionCode", versionCode);
      jsonObject.put("phoneModel", phoneModel);
      jsonObject.put("osVersion", osVersion);
      jsonObject.put("deviceManufacture", deviceManufacture);
      // Sent as the string "1" or "0", not as a JSON boolean.
      jsonObject.put("supportPush", supportPush ? "1" : "0");
      jsonObject.put("tokenInfos", tokenInfos);
      if (!TextUtils.isEmpty(extraMap)) {
        jsonObject.put("extraMap", extraMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return postJson(ServerUrl.getApiHost() + "/submit/deviceTokenV4", jsonObject);
  }

  /**
   * Only builds the Call; the caller must execute or enqueue it.
   */
  private static Call newPostCall(String url, RequestBody requestBody) {
    Request request = new Request.Builder().url(url).post(requestBody).build();
    return httpClient.newCall(request);
  }

  private static Call postForm(String url, Map<String, String> params) {
    //splice data for request
    StringBuilder requestBody = new StringBuilder();
    // Iterates a copy of params, so entries go out in hash order. Keys and values are appended as
    // given with no URL encoding, so callers must encode them first.
    Set<Map.Entry<String, String>> entries = new HashMap<>(params).entrySet();
    //遍历键值对设置到请求体中
    Iterator<Map.Entry<String, String>> iterator = entries.iterator();
    int count = 0;
    int entryCount = entries.size();
    while (iterator.hasNext()) {
      ++count;
      Map.Entry<String, String> next = iterator.next();
      requestBody.append(next.getKey());
      requestBody.append("=");
      requestBody.append(next.getValue());
      // Comparing count with the size keeps a trailing & off. {a=1, b=2} gives a=1&b=2 (order may
      // vary), and an empty map gives an empty body.
      if (count != entryCount) {
        requestBody.append("&");
      }
    }

    return newPostCall(url,
        RequestBody.create(formMediaType, requestBody.toString()));
  }

  private static Call postJson(String url, JSONObject jsonObject) {
    String requestBody = jsonObject.toString();
    // The posted body is the envelope from encryptPayload, not the raw JSON text.
    return newPostCall(url, RequestBody.create(jsonMediaType, encryptPayload(requestBody)));
  }

  public static Call register(Map<String, String> params) {
    return postForm(ServerUrl.getLogReportHost() + "/ywslog/YWPush/YWPushSDK/register", params);
  }

  public static Call removeAlias(String s_id, String qimei, String alias, String extraMap) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("s_id", s_id);
      jsonObject.put("qimei", qimei);
      jsonObject.put("alias", alias);
      if (!TextUtils.isEmpty(extraMap)) {
        jsonObject.put("extraMap", extraMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return postJson(ServerUrl.getApiHost() + "/submit/removeAlias", jsonObject);
  }

  public static Call removeTags(String s_id, String qimei, Set<String> tags, String extraMap) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("s_id", s_id);
      jsonObject.put("qimei", qimei);
      jsonObject.put("tag", new JSONArray(tags));
      if (!TextUtils.isEmpty(extraMap)) {
        jsonObject.put("extraMap", extraMap);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return postJson(ServerUrl.getApiHost() + "/submit/removeTag", jsonObject);
  }

  private static void initHttpClient() {
    YWIPv6.init("1");
    // Maps api.example, the production API host set in ServerUrl, to api-v6.example for YWIPv6's
    // interceptor.
    HashMap<String, String> hostMap = new HashMap<>();
    hostMap.put("api.example", "api-v6.example");
    IPV6HostInterceptor ipv6HostInterceptor = YWIPv6.createInterceptor(hostMap);
    OkHttpClient.Builder clientBuilder = new OkHttpClient
        .Builder()
        .readTimeout(25000, TimeUnit.MILLISECONDS)
        .connectTimeout(20000, TimeUnit.MILLISECONDS)
        .addInterceptor(ipv6HostInterceptor);
    // testMode is read only here, during class initialization, so later changes do not affect this
    // client. OkHttp runs application interceptors in the order they were added, so the test
    // interceptor runs after the IPv6 one.
    if (IPv6InterceptorTest.testMode) {
      clientBuilder.addInterceptor(new IPv6InterceptorTest(ipv6HostInterceptor));
    }
    httpClient = clientBuilder.build();
  }

  static {
    // Runs on first use of the class; an exception here makes class initialization fail.
    initHttpClient();
  }
}
