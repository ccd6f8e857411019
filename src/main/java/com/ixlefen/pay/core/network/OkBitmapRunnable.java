/*
 * Fetches one image with the shared client: getBitmap builds a GET tagged with the context string,
 * executes it and decodes the body, mapping errors to negative codes. run drives the callback
 * sequence. It posts onStart to the main thread, then starts a second pool task that calls
 * beforeStart, the fetch and beforeSuccess on a worker thread. That task finally calls onSuccess
 * or onError on the main thread and removes this runnable from HttpOkImpl's history.
 */
package com.ixlefen.pay.core.network;

import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkBitmapRunnable implements Runnable, HttpOkImpl.CallBackRelease {

    private HttpCallback mCallback;
    private String mUrl, mTag;
    private Http.Setting mSetting;

    public OkBitmapRunnable(String url, Http.Setting setting) {
        // Has no tag or callback; the blocking getBitmap path in HttpOkImpl uses this form.
        this(url, null, null, setting);
    }

    public OkBitmapRunnable(String url, String tag, HttpCallback callback, Http.Setting setting) {
        mCallback = callback;
        mTag = tag;
        mUrl = url;
        mSetting = setting;
    }

    public HttpResp getBitmap() {
        Request mBaseRequest;
        CacheControl.Builder builder = new CacheControl.Builder();

        try {
            // An empty CacheControl adds no directives. A malformed URL makes url() throw
            // IllegalArgumentException, which is reported as -20063 without touching the network.
            mBaseRequest = new Request.Builder().cacheControl(builder.build()).url(mUrl).tag(mTag).get().build();
        } catch (IllegalArgumentException e) {
            LogUtil.exception(e);
            return new HttpResp(false, -20063);
        }

        try {
            Call mCall = HttpOkImpl.HttpClient.newCall(mBaseRequest);
            Response mResponse = mCall.execute();
            return AtomToOkUtil.ResponsTOBitmap(mUrl, mResponse);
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
                    // mCallback is checked again on every hop because setNull may clear it from
                    // another thread between posting and running.
                    if (mCallback != null) {
                        mCallback.onStart();
                    }
                }
            });
        }

        ThreadPool.getInstance(mSetting.mPriority).submit(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.beforeStart();
                }
                // Errors come back as a failed HttpResp rather than as exceptions, so onError is
                // reached through this same path.
                final HttpResp resp = getBitmap();
                if (mCallback != null) {
                    if (resp.isSuccess()) {
                        mCallback.beforeSuccess(resp);
                    }
                    HttpOkImpl.Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                if (resp.isSuccess()) {
                                    mCallback.onSuccess(resp);
                                } else {
                                    mCallback.onError(resp);
                                }
                                // Runs only while a callback is still set; when setNull came
                                // through releaseCallback, the record has already been removed.
                                HttpOkImpl.releaseCallback(OkBitmapRunnable.this);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setNull() {
        mCallback = null;
    }
}
