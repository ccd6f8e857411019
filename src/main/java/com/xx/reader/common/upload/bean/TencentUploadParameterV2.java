/*
 * Holds a deserialized upload response and turns its list of Base64-encoded upload URLs into
 * TencentToken entries, each pairing the decoded URL with its scheme-plus-host origin. Call
 * generationToken before reading uploadParaList, which otherwise stays null or keeps the previous
 * entries. getHost reads the response's own host field, not a token's.
 */
package com.xx.reader.common.upload.bean;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  腾讯云上传
 **/
public class TencentUploadParameterV2 implements Serializable {
    private TencentUploadResponse data;

    public List<TencentToken> uploadParaList;

    /**
     * Rebuilds uploadParaList in place, one token per URL and in the same order. If data or its
     * URL list is null, it returns and leaves the list untouched.
     */
    public void generationToken() {
        if (data == null || data.uploadUrls == null) {
            return;
        }
        List<String> uploadUrls = data.uploadUrls;
        if (uploadParaList == null) {
            uploadParaList = new ArrayList<>();
        } else {
            uploadParaList.clear();
        }
        for (int i = 0; i < uploadUrls.size(); i++) {
            String uploadUrl = uploadUrls.get(i);
            try{
                // If decoding throws, the trace is printed and the raw string is used as the URL.
                uploadUrl = new String(Base64.decode(uploadUrl,Base64.DEFAULT));
            }catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri =  Uri.parse(uploadUrl);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            TencentToken token = new TencentToken();
            token.host = scheme + "://" + host;
            token.uploadUrl = uploadUrl;
            uploadParaList.add(token);
        }

    }

    class TencentUploadResponse implements Serializable {
        @SerializedName("fileUrlList")
        public List<String> uploadUrls;
        public String host;

    }
    public final class TencentToken implements Serializable {
        private String uploadUrl;
        private String host;

        public String getHost() {
            return host;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        private TencentToken() {
        }
    }

    public String getHost() {
        return data.host;
    }
}
