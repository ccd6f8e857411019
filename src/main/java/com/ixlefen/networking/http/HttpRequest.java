/*
 * Holds an empty header map and two empty interceptor lists, and the private constructor allows
 * creation only from inside the class.
 */
package com.ixlefen.networking.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class HttpRequest implements IHttpRequest {

  private final Map<String, String> headers = new HashMap<>();
  private final List<Interceptor> interceptors = new ArrayList<>();
  private final List<Interceptor> networkInterceptors = new ArrayList<>();

  private HttpRequest() {

  }
}
