// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. PUTs the file to the endpoint once a listener is set,
// with the session token, and reports the stored URL or the failure.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSXMLUploadTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private boolean started;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    public synchronized void setCosXmlResultListener(final CosXmlResultListener listener) {
        if (started) {
            return;
        }
        started = true;
        File file = new File(request.srcPath);
        final String url = service.config.endpoint(request.bucket) + "/" + request.cosPath.replaceAll("^/+", "");
        Request.Builder builder = new Request.Builder().url(url)
                .put(RequestBody.create(file, MediaType.parse("application/octet-stream")));
        SessionQCloudCredentials credentials = service.credentialProvider == null ? null
                : (SessionQCloudCredentials) service.credentialProvider.getCredentials();
        // Only the session token goes with the PUT; no Authorization signature is built from the
        // credentials, unlike the COS SDK, which signs every request with the secret key.
        if (credentials != null && credentials.getToken() != null) {
            builder.header("x-cos-security-token", credentials.getToken());
        }
        if (!file.isFile()) {
            listener.onFail(request, new CosXmlClientException("no file " + request.srcPath, null), null);
            return;
        }
        service.client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code >= 200 && code < 300) {
                    listener.onSuccess(request, new CosXmlResult(code, url));
                } else {
                    listener.onFail(request, null, new CosXmlServiceException(code, "upload answered " + code));
                }
            }
        });
    }
}
