/*
 * Runs one blocking HTTP request and feeds the response text into the BaseTask pipeline.
 * Subclasses give the URL and may override headers, method code, body, media type and the validity
 * check. call() builds the request from them, executes it on the shared client, checks the text
 * and hands it to process through runAndNotify.
 */
package com.qq.reader.statistics.task;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseProtocolTask<O> extends BaseTask<String, O> {
  /**
   * Built once when the class loads and shared by every subclass and call.
   */
  protected static final OkHttpClient httpClient;

  static {
    httpClient = OKHttpUtils.createHttpClient();
  }

  @Override
  public O call() throws Exception {
    try {
      Request.Builder builder = new Request.Builder().url(getUrl()).headers(Headers.of(getHeaders()));
      Request request = null;
      // 0: GET, 1: POST, 2: PUT
      if (getMethod() == 0) {
        request = builder.get().build();
      } else if (getMethod() == 1) {
        request = builder.post(buildRequestBody()).build();
      } else if (getMethod() == 2) {
        request = builder.put(buildRequestBody()).build();
      }
      // Any method code other than 0, 1 or 2 leaves request null and ends here.
      if (request == null) {
        throw new Exception("request build failed");
      }
      Log.i("BaseProtocolTask", getClass().getName() + " start request: " + request.toString());
      String responseResult = httpClient.newCall(request).execute().body().string();
      Log.i("BaseProtocolTask", getClass().getName() + " request result: " + responseResult);
      if (!isResponseValid(responseResult)) {
        throw new Exception("response invalid!");
      }
      return runAndNotify(responseResult);
    } catch (Exception e) {
      // handleError notifies the listener and rethrows, so the caller of call() receives the
      // exception.
      handleError(e);
      return null;
    }
  }

  protected MediaType getMediaType() {
    return MediaType.parse("application/x-www-form-urlencoded");
  }

  private RequestBody buildRequestBody() {
    return RequestBody.create(getMediaType(), getRequestContent());
  }

  protected abstract String getUrl();

  protected Map<String, String> getHeaders() {
    return new HashMap<String, String>(0);
  }

  protected boolean isResponseValid(String responseResult) throws Exception {
    return true;
  }

  protected byte[] getRequestContent() {
    return new byte[]{};
  }

  protected int getMethod() {
    return 0;
  }
}
