// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. Holds the config, the credentials and the HTTP client.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final BasicLifecycleCredentialProvider credentialProvider;
    public final OkHttpClient client;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
