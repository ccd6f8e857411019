/*
 * Declares the transport that Http delegates to, in two styles. Methods taking an HttpCallback
 * return nothing and report through the callback. The others hand an HttpResp or Bitmap straight
 * back to the caller. stopDownload and isStopDownload form the only control pair beside the
 * requests.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The transport behind Http.
 */
public interface IHttp {
    void download(Context context, String url, String filePath, HttpCallback callback);

    HttpResp downloadPost(String url, String param);

    void get(Context context, String url, HttpCallback callback);

    void getBitmap(Context context, String url, HttpCallback callback);

    boolean isStopDownload();

    void post(Context context, String url, ContentValues params, HttpCallback callback);

    HttpResp postImage(String url, ContentValues params, String filePath);

    void stopDownload();

    HttpResp downloadPost(String url, String param, boolean force);

    HttpResp get(String url);

    Bitmap getBitmap(String url);

    HttpResp post(String url, ContentValues params);

    HttpResp post(String url, byte[] body);

    HttpResp post(String url, String content);
}
