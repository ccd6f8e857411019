/*
 * OkHttp interceptor that swaps the body of outgoing requests for an encrypted copy, leaving
 * requests to the two metrics hosts unchanged.
 */
package com.ixlefen.push.net.interceptor;

import android.text.TextUtils;

import com.ixlefen.push.net.RestApiClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YWRequestDataInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request finalRequest = request.newBuilder().build();

        String url = request.url().toString();
        // Requests to the log report hosts are sent unchanged
        if (!url.contains("test-metrics-host.example") && !url.contains("metrics-host.example")) {
            // The body is turned into a string and encrypted; if the result is empty, the plain
            // copy built above is sent instead.
            String dst = RestApiClient.encryptPayload(RestApiClient.bodyToString(request.body()));
            if (!TextUtils.isEmpty(dst)) {
                RequestBody requestBody = RequestBody.create(RestApiClient.jsonMediaType, dst);
                // Always rebuilds the request as a POST with the JSON media type, whatever method
                // it had.
                finalRequest = request.newBuilder().post(requestBody).build();
            }
        }

        return chain.proceed(finalRequest);
    }
}
