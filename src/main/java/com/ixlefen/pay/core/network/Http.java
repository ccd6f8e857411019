/*
 * Facade for the HTTP layer. Each instance owns one Setting and one HttpOkImpl built around that
 * same Setting object, so the setters here change how later requests on this instance behave.
 * Asynchronous methods take a Context and an HttpCallback and return at once. The overloads
 * without them block and return an HttpResp or a Bitmap.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

public class Http {
    /**
     * Compared with the response reason phrase when a 401 is converted, turning it into a
     * login-failure code.
     */
    public static final String QDHTTP_LOGIN_OUT = "LoginFailed";
    private IHttp mHttp;
    private Setting mSetting;

    /**
     * Shared by reference with HttpOkImpl and with the runnables it creates, so a change made
     * while a request is queued can still be seen when that request runs.
     */
    class Setting {
        boolean mNoStore;
        int mPriority;
        boolean mIsLazyLoad, mIsBackground, mForceDownload, mIsGet;
        boolean mIsUseCache;

        /**
         * Defaults are GET, cache on, no-store off, foreground, not forced and not lazy; mPriority
         * keeps the int default of 0.
         */
        Setting() {
            mIsLazyLoad = false;
            mIsUseCache = true;
            mIsBackground = false;
            mForceDownload = false;
            mIsGet = true;
            mNoStore = false;
        }
    }

    public Http() {
        mSetting = new Setting();
        mHttp = new HttpOkImpl(mSetting);
    }

    /**
     * 下载文件
     *
     * @param filePath 存放文件路径
     */
    public void download(Context context, String url, String filePath, HttpCallback callback) {
        // Passes force=false explicitly so that a forced flag left in the Setting by an earlier
        // call does not carry over.
        download(context, url, filePath, callback, false);
    }

    /**
     * HTTP Post 下载文件
     */
    public HttpResp downloadPost(String url, String param) {
        return mHttp.downloadPost(url, param);
    }

    /**
     * Http Get
     */
    public void get(Context context, String url, HttpCallback callback) {
        // HttpOkImpl queues async GETs on pool 0 rather than on the pool chosen by setPriority.
        mHttp.get(context, url, callback);
    }

    /**
     * 获取图片
     */
    public void getBitmap(Context context, String url, HttpCallback callback) {
        mHttp.getBitmap(context, url, callback);
    }

    /**
     * Reports only on the most recent download started through this instance, and returns true
     * when none has been started.
     */
    public boolean isStopDownload() {
        return mHttp.isStopDownload();
    }

    /**
     * HTTP Post 取回数据
     */
    public void post(Context context, String url, ContentValues params, HttpCallback callback) {
        mHttp.post(context, url, params, callback);
    }

    public HttpResp postImage(String url, ContentValues params, String filePath) {
        return mHttp.postImage(url, params, filePath);
    }

    public void setIsLazyLoad(boolean isLazyLoad) {
        mSetting.mIsLazyLoad = isLazyLoad;
    }

    /**
     * 是否使用HTTP缓存,默认使用
     */
    public void setIsUseCache(boolean useCache) {
        mSetting.mIsUseCache = useCache;
    }

    public void setNoStore(boolean noStore) {
        mSetting.mNoStore = noStore;
    }

    public void setPriority(int priority) {
        mSetting.mPriority = priority;
    }

    public void stopDownload() {
        mHttp.stopDownload();
    }

    public static void releaseCallback(Context context) {
        HttpOkImpl.releaseCallback(context);
    }

    /**
     * 下载文件
     *
     * @param filePath 存放文件路径
     */
    public void download(Context context, String url, String filePath, HttpCallback callback, boolean force) {
        // Written into the shared Setting before delegating, because the download runnable reads
        // the flag from there.
        mSetting.mForceDownload = force;
        mHttp.download(context, url, filePath, callback);
    }

    /**
     * HTTP Post 下载文件
     */
    public HttpResp downloadPost(String url, String param, boolean force) {
        // HttpOkImpl sets the force flag and switches the shared Setting to POST, and a later
        // download() call sets it back to GET.
        return mHttp.downloadPost(url, param, force);
    }

    /**
     * Http Get
     */
    public HttpResp get(String url) {
        return mHttp.get(url);
    }

    /**
     * 获取图片
     */
    public Bitmap getBitmap(String url) {
        return mHttp.getBitmap(url);
    }

    /**
     * HTTP Post 取回数据
     */
    public HttpResp post(String url, ContentValues params) {
        return mHttp.post(url, params);
    }

    /**
     * HTTP Post 取回数据
     */
    public HttpResp post(String url, byte[] body) {
        return mHttp.post(url, body);
    }

    public HttpResp post(String url, String content) {
        return mHttp.post(url, content);
    }
}
