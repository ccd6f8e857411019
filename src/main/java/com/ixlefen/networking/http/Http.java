/*
 * Wraps OkHttp for one-shot synchronous calls. A request is built from a URL, an optional byte
 * payload, a method, a header map and a content type. A client is picked through HttpClientWrapper
 * and, if needed, rebuilt with extra interceptors and timeouts. fetch, sendWithBody and
 * sendWithInterceptors all end in sendWithTimeouts, while execute takes a prebuilt request
 * straight to executeChecked. A response with status 200 or 206 is returned open and the caller
 * must close it; any other status closes the response and throws.
 */
package com.ixlefen.networking.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.networking.http.exception.HttpRangeNotSatisfiableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 这是一个网络库，对HTTP请求做了一些封装<br>
 * 核心网络库基于okhttp
 */
public class Http {

  /**
   * 生成一个带Interceptor的{@link OkHttpClient}。<br>
   * 底层原理是{@link OkHttpClient#newBuilder()}，复用{@link ConnectionPool}等资源，开销较小。<br>
   *
   * @param baseClient             底层client，不能为空
   * @param interceptors           Interceptor list
   * @param networkInterceptors    networkInterceptor list
   * @return                       返回一个新的httpclient
   */
  public static OkHttpClient withInterceptorsAndTimeouts(OkHttpClient baseClient, List<Interceptor> interceptors,
                                                         List<Interceptor> networkInterceptors, long connectTimeoutMs, long readTimeoutMs) {

    // Emptiness and timeout equality are judged on the raw arguments, before the non-positive
    // defaults below are applied. So a base client already at 20000/25000 ms, called with 0, 0 and
    // no interceptors, gets a new equivalent client rather than itself.
    boolean isInterceptorEmpty = interceptors == null || interceptors.size() == 0;
    boolean isNetworkInterceptorEmpty = networkInterceptors == null || networkInterceptors.size() == 0;
    boolean isTimeoutEqual = connectTimeoutMs == baseClient.connectTimeoutMillis() && readTimeoutMs == baseClient.readTimeoutMillis();

    // 如果interceptor和默认timeout都相等直接返回baseClient
    if (isInterceptorEmpty && isNetworkInterceptorEmpty && isTimeoutEqual) {
      return baseClient;
    }

    // newBuilder starts from the base client's configuration, so its existing interceptors and
    // timeouts carry over, and the ones added here are appended after them.
    OkHttpClient.Builder builder = baseClient.newBuilder();

    if (interceptors != null) {

      for (Interceptor interceptor : interceptors) {
        builder.addInterceptor(interceptor);
      }
    }

    if (networkInterceptors != null) {
      for (Interceptor interceptor : networkInterceptors) {
        builder.addNetworkInterceptor(interceptor);
      }
    }

    // A non-positive timeout falls back to 20000 ms connect and 25000 ms read, the same values
    // sendWithInterceptors passes explicitly.
    if (connectTimeoutMs <= 0) {
      connectTimeoutMs = 20000;
    }

    if (readTimeoutMs <= 0) {
      readTimeoutMs = 25000;
    }

    builder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
    builder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);

    return builder.build();
  }

  /**
   * Decodes the bytes with the platform default charset and appends them unencoded as the query,
   * joined with '&' if the URL already has a '?'. Example: 'a/b?x=1' with bytes 'y=2' gives
   * 'a/b?x=1&y=2'.
   */
  private static String appendQueryParams(String url, byte[] queryParams) {
    StringBuilder stringBuilder = new StringBuilder(url);

    if (url.contains("?")) {
      stringBuilder.append("&");
    } else {
      stringBuilder.append("?");
    }

    stringBuilder.append(new String(queryParams));
    return stringBuilder.toString();
  }

  /**
   * 构建http请求
   *
   * @param url     地址
   * @param data    请求体
   * @param method  请求，{@link okhttp3.Request.Builder#method(String, RequestBody)}
   * @param headers 请求头
   * @return Request
   * @throws Exception
   */
  public static Request buildRequest(String url, @Nullable byte[] data, @NonNull String method,
                                     @Nullable HashMap<String, String> headers, @Nullable String contentType)
      throws Exception {

    Request.Builder requestBuilder = new Request.Builder();

    // Only GET, in any letter case, with a non-empty payload moves the payload into the URL; for
    // every other case the URL is used unchanged.
    if ("GET".equalsIgnoreCase(method) && data != null && data.length != 0) {
      // data append到url后面
      String urlWithQueryParams = appendQueryParams(url, data);
      requestBuilder.url(urlWithQueryParams);

    } else {
      requestBuilder.url(url);
    }

    // The tag is the URL as passed in, without any appended query, so lookups by tag see the base
    // URL.
    requestBuilder.tag(url);

    // 加header
    if (headers != null && headers.size() > 0) {

      okhttp3.Headers.Builder builder = new Headers.Builder();
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry<String, String> next = iterator.next();
        try {
          // Headers.Builder.add throws on a name or value it rejects; the catch drops just that
          // entry, logs it at warn level and keeps the rest.
          builder.add(next.getKey(), next.getValue());
        } catch (Throwable throwable) {
          throwable.printStackTrace();
          HttpLog.warn("HTTP", throwable.getMessage());
        }
      }

      requestBuilder.headers(builder.build());
    }

    // Only the exact string POST gets a body, and a null payload becomes an empty array. Gzip is
    // used only when the map holds 'Content-Encoding' set to exactly 'gzip', and that header is
    // still sent as given.
    if ("POST".equals(method)) {
      boolean useGzip = headers != null && "gzip".equals(headers.get("Content-Encoding"));
      requestBuilder.post(buildRequestBody(contentType, data != null ? data : new byte[0], useGzip));
    }
    return requestBuilder.build();
  }

  /**
   * A non-empty mime type gets '; charset=utf-8' appended before parsing, so 'application/json'
   * becomes 'application/json; charset=utf-8'. A null or empty one leaves the type null, and a
   * null payload yields a null body.
   */
  private static RequestBody buildRequestBody(@Nullable String mimeType, byte[] data, boolean gzipCompress) throws Exception {

    RequestBody requestBody = null;
    MediaType type = null;

    if (!TextUtils.isEmpty(mimeType)) {
      type = MediaType.parse(mimeType + "; charset=utf-8");
    }

    if (data != null) {

      if (gzipCompress) {
        byte[] gzipBytes = gzipCompress(data);
        requestBody = RequestBody.create(type, gzipBytes);
      } else {
        requestBody = RequestBody.create(type, data);
      }
    }

    return requestBody;
  }

  /**
   * 收到响应，检测是否返回错误码
   *
   * @param response
   * @throws HttpResponseException
   */
  public static void checkResponseCode(Response response) throws HttpResponseException {

    // Only 200 and 206 pass, so partial-content replies to ranged requests count as success. 416
    // gets its own exception type so callers can tell an unsatisfiable range apart. Every other
    // code, including 204, throws HttpResponseException with the code and reason phrase.
    switch (response.code()) {

      case HttpURLConnection.HTTP_OK:
      case HttpURLConnection.HTTP_PARTIAL:
        return;

      case 416:
        throw new HttpRangeNotSatisfiableException();

      default:
        throw new HttpResponseException(response.code(), response.message());
    }
  }

  private static byte[] gzipCompress(byte[] data) throws IOException {

    // Empty input returns an empty array rather than a gzip stream with header and trailer, so an
    // empty POST body stays empty even when gzip is requested.
    if (data == null || data.length == 0) {
      return new byte[0];
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    GZIPOutputStream gzip = new GZIPOutputStream(outputStream);
    gzip.write(data);
    // close must come before toByteArray, because it finishes the deflater and writes the gzip
    // trailer.
    gzip.close();

    return outputStream.toByteArray();
  }

  /**
   * Runs the call on the calling thread. On a status failure it closes the response first,
   * releasing the connection, and then rethrows; on success the caller owns the open response.
   */
  private static Response executeChecked(OkHttpClient client, Request request)
      throws HttpResponseException, IOException {
    Call call = client.newCall(request);

    Response response = call.execute();
    try {
      checkResponseCode(response);
    } catch (Throwable t) {
      response.close();
      throw t;
    }
    return response;
  }

  /**
   * 直接从网络连下来，无其他hook{@link okhttp3.Interceptor}和networkInterceptor
   *
   * @param url    地址
   * @param method 请求，{@link okhttp3.Request.Builder#method(String, RequestBody)}
   * @return Response
   * @throws Exception
   */
  public static Response fetch(String url, @NonNull String method) throws Exception {
    // Sends no payload, headers, content type or extra interceptors, with the 20000/25000 ms
    // timeouts.
    return sendWithInterceptors(url, null, method, null, null, null, null);
  }

  /**
   * 执行http请求
   *
   * @param url     地址
   * @param data    请求体
   * @param method  请求，{@link okhttp3.Request.Builder#method(String, RequestBody)}
   * @param headers 请求头
   * @return response结果
   * @throws Exception
   */
  public static Response sendWithBody(String url, byte[] data, @NonNull String method,
                                      @Nullable HashMap<String, String> headers, @Nullable String contentType)
      throws Exception {

    return sendWithInterceptors(url, data, method, headers, contentType, null, null);
  }

  /**
   * 执行http请求
   *
   * @param url          地址
   * @param data         请求体
   * @param method       请求，{@link okhttp3.Request.Builder#method(String, RequestBody)}
   * @param headers      请求头
   * @param interceptors
   * @return response结果
   * @throws Exception
   */
  public static Response sendWithInterceptors(String url, byte[] data, @NonNull String method,
                                              @Nullable HashMap<String, String> headers, @Nullable String contentType,
                                              @Nullable List<Interceptor> interceptors,
                                              @Nullable List<Interceptor> networkInterceptors)
      throws Exception {
    return sendWithTimeouts(url, data, method, headers, contentType, interceptors, networkInterceptors, 20000, 25000);
  }

  // 支持自定义连接超时时间
  public static Response sendWithTimeouts(String url, byte[] data, @NonNull String method,
                                       @Nullable HashMap<String, String> headers, @Nullable String contentType,
                                       @Nullable List<Interceptor> interceptors,
                                       @Nullable List<Interceptor> networkInterceptors,
                                       long connectTimeoutMs, long readTimeoutMs)
      throws Exception {
    Request request = buildRequest(url, data, method, headers, contentType);

    OkHttpClient baseClient = HttpClientWrapper.getClient(request);
    Call call = withInterceptorsAndTimeouts(baseClient, interceptors, networkInterceptors, connectTimeoutMs, readTimeoutMs).newCall(request);

    Response response = call.execute();
    try {
      // On a failing status the response is closed before the exception leaves; a passing response
      // is returned open for the caller to read and close.
      checkResponseCode(response);
    } catch (Throwable t) {
      response.close();
      throw t;
    }
    return response;
  }

  /**
   * 执行一个指定的request，最终调用{@link #executeChecked(OkHttpClient, Request)}
   *
   * @param request
   * @return Response
   * @throws Exception
   */
  public static Response execute(@NonNull Request request) throws Exception {
    return executeChecked(HttpClientWrapper.getClient(request), request);
  }

}
