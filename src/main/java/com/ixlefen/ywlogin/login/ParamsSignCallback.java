package com.ixlefen.ywlogin.login;

import android.content.ContentValues;

import okhttp3.Request;

/**
 * Optional request signer set on YWLoginManager: it may add headers to each request, and keeps the
 * offset between server and local time.
 */
public interface ParamsSignCallback {
    /**
     * @param isPostForm true for a form POST, false for a GET (values is then null)
     */
    void signParams(boolean isPostForm, Request.Builder builder, String url, ContentValues values);

    void saveServerTimeOffset(long offsetMillis);
}
