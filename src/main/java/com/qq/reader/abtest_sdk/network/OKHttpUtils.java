/*
 * Builds the HTTP client used by the protocol tasks, with 5-second connect, read and write
 * timeouts; the normal path and the exception path both produce a client with the same settings.
 */
package com.qq.reader.abtest_sdk.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

class OKHttpUtils {

    static OkHttpClient createClient() {
        try {
            return new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        } catch (Exception ex) {
            return new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
    }

}
