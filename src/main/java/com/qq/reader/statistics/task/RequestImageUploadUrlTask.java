/*
 * Asks the gateway for upload targets for a batch of images. getUrl creates one new file name per
 * slot and stores it in fileNames. So getFileNames only holds names after getUrl has run, and each
 * later call replaces them. A response counts as valid only with code 0. process then reads the
 * list of upload URLs and the apiUrl into a Result.
 */
package com.qq.reader.statistics.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求上传的图片地址
 */
public class RequestImageUploadUrlTask extends BaseProtocolTask<RequestImageUploadUrlTask.Result> {

    private String[] fileNames;


    /**
     * size sets how many file names, and so how many upload targets, are requested. With zero, the
     * fileName parameter is left empty.
     */
    public RequestImageUploadUrlTask(int size) {
        fileNames = new String[size];
    }

    public class Result {
        public String apiUrl;
        public String[] uploadUrls;

        public Result(@NonNull String apiUrl, @NonNull String... uploadUrls) {
            this.apiUrl = apiUrl;
            this.uploadUrls = uploadUrls;
        }
    }

    private String generateFileName() {
        // A name is "B", then the current millisecond count, then a random integer from 0 to
        // 99999, then ".jpg". For example, millis 1234 and random 56 give B123456.jpg.
        return "B" + System.currentTimeMillis() + (int) (Math.random() * 100000) + ".jpg";
    }

    @Override
    protected boolean isResponseValid(String response) throws Exception {
        JSONObject jsonObj = new JSONObject(response);
        // A missing code reads as -1 and so is invalid. A non-empty message turns the failure into
        // an exception carrying that text; otherwise false is returned.
        int code = jsonObj.optInt("code", -1);
        if (code == 0) {
            return true;
        } else {
            String msg = jsonObj.optString("message", "");
            if (!TextUtils.isEmpty(msg)) {
                throw new Exception(msg);
            }
            return false;
        }
    }

    @Override
    protected String getUrl() {
        StringBuilder sb = new StringBuilder(DomainConstants.gatewayDomain);
        sb.append("v7_6_3/log/getPointSelect?fileName=");
        // Names are joined by commas; for example, size 2 gives fileName=B…jpg,B…jpg.
        for (int i = 0; i < fileNames.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            String fileName = generateFileName();
            fileNames[i] = fileName;
            sb.append(fileName);
        }
        return sb.toString();
    }

    public String[] getFileNames() {
        return fileNames;
    }

    @Override
    protected Result process(String response) throws Exception {
        JSONObject jsonObj = new JSONObject(response);
        JSONArray uploadUrlsJson = jsonObj.optJSONArray("uploadUrlList");
        int size = uploadUrlsJson.length();
        String[] uploadUrls = new String[size];
        for (int i = 0; i < size; i++) {
            uploadUrls[i] = uploadUrlsJson.optString(i);
        }
        String apiUrl = jsonObj.optString("apiUrl");
        // An empty or missing apiUrl fails the task with an exception, even when the upload URLs
        // were read.
        if (TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException("field accessDomain is empty or null");
        }
        return new Result(apiUrl, uploadUrls);
    }
}
