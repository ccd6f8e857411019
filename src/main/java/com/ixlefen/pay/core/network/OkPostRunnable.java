/*
 * Sends a form POST with a cache policy taken from Http.Setting and wraps the reply, or any
 * exception, in an HttpResp. run() calls post() with a max staleness of 0 days, and its callback
 * order matches the GET runnable: onStart is posted, beforeStart and beforeSuccess run on the
 * calling thread, and onSuccess or onError is posted before the callback is released.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;

import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;

public class OkPostRunnable implements Runnable, HttpOkImpl.CallBackRelease {
    private String mUrl;
    private HttpCallback mCallback;
    private String mTag;
    private ContentValues mData;
    private Http.Setting mSetting;


    /**
     * This leaves the URL, data, tag and callback null, so only post() is usable on an instance
     * made this way.
     */
    public OkPostRunnable(Http.Setting setting) {
        mSetting = setting;
    }

    public OkPostRunnable(String url, ContentValues values, String tag, HttpCallback callback, Http.Setting setting) {
        mCallback = callback;
        mTag = tag;
        mUrl = url;
        mData = values;
        mSetting = setting;
    }


    public HttpResp post(String tag, String url, ContentValues data, int max) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        //缓存策略
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        if (!mSetting.mIsUseCache) {
            cacheBuilder.noCache();
        }
        if (mSetting.mNoStore) {
            cacheBuilder.noStore();
        }
        // max is counted in days, and run() always passes 0.
        cacheBuilder.maxStale(max, TimeUnit.DAYS);
        requestBuilder.cacheControl(cacheBuilder.build());

        FormBody.Builder formBuilder = new FormBody.Builder();
        if (data != null) {
            for (String key : data.keySet()) {
                String text;
                // A null value is sent as an empty string, so a key with a null value still
                // appears as "key=" in the body.
                if (data.get(key) != null) {
                    text = data.getAsString(key);
                } else {
                    text = "";
                }
                // addEncoded sends the value without encoding it again.
                formBuilder.addEncoded(key, text);
            }
        }
        requestBuilder.post(formBuilder.build());

        HttpOkImpl.addHeader(requestBuilder, mSetting);

        try {

            // An IOException is converted by AtomToOkUtil; any other exception becomes -20001.
            return AtomToOkUtil.ResponsTOQDHttpResp(HttpOkImpl.HttpClient.newCall(requestBuilder.build()).execute());
        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        } catch (Exception e) {
            LogUtil.exception(e);
            return new HttpResp(false, -20001);
        }
    }

    @Override
    public void run() {
        if (mCallback != null) {
            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onStart();
                    }
                }
            });
        }
        if (mCallback != null) {
            mCallback.beforeStart();
        }
        HttpResp httpResp = post(mTag, mUrl, mData, 0);
        if (mCallback != null) {
            // beforeSuccess is called only for a successful result.
            if (httpResp.isSuccess()) {
                mCallback.beforeSuccess(httpResp);
            }
            final HttpResp resp = httpResp;
            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        if (resp.isSuccess()) {
                            mCallback.onSuccess(resp);
                        } else {
                            mCallback.onError(resp);
                        }
                        HttpOkImpl.releaseCallback(OkPostRunnable.this);
                    }
                }
            });
        }
    }

    @Override
    public void setNull() {
        mCallback = null;
    }

}
