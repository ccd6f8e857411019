/*
 * Runs a GET whose cache policy comes from Http.Setting and wraps the reply in an HttpResp. An
 * image reply is evicted from the client cache and reported as failure -20069. run() can make two
 * passes: a lazy pass that accepts any staleness delivers a cached copy early, then a maxStale-0
 * request follows unless the first answer involved the network. The callback order matches the
 * other runnables: onStart is posted, beforeStart and beforeSuccess run here, and the final result
 * is posted before releaseCallback.
 */
package com.ixlefen.pay.core.network;

import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

public class OkGetRunnable implements Runnable, HttpOkImpl.CallBackRelease {
    private String mUrl;
    private String mTag;
    private HttpCallback mCallback;
    private Http.Setting mSetting;

    /**
     * This leaves the URL, tag and callback null, so only get() is usable on an instance made this
     * way.
     */
    public OkGetRunnable(Http.Setting setting) {
        mSetting = setting;
    }

    /**
     * The result is the lowercase hex of the MD5 of the UTF-8 bytes, so it is always 32
     * characters; both the algorithm and the charset are required by the Java platform, hence the
     * AssertionError.
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            return ByteString.of(hash).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public OkGetRunnable(String url, String tag, HttpCallback callback, Http.Setting setting) {
        mCallback = callback;
        mTag = tag;
        mUrl = url;
        mSetting = setting;
    }

    public HttpResp get(String tag, String url, int maxStale) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        if (!mSetting.mIsUseCache) {
            cacheBuilder.noCache();
        }
        if (mSetting.mNoStore) {
            cacheBuilder.noStore();
        }
        // maxStale is counted in days; run() passes Integer.MAX_VALUE for the lazy pass and 0 for
        // the normal request.
        cacheBuilder.maxStale(maxStale, TimeUnit.DAYS);
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        requestBuilder.cacheControl(cacheBuilder.build());
        HttpOkImpl.addHeader(requestBuilder, mSetting);
        Request request = requestBuilder.build();
        try {
            Response mResponse = HttpOkImpl.HttpClient.newCall(request).execute();
            HttpResp httpResp = AtomToOkUtil.ResponsTOQDHttpResp(mResponse);
            try {
                // A missing or unparsable Content-Type ends in the catch below, which only logs
                // and then returns the normal response.
                MediaType mediaType = MediaType.parse(mResponse.header("Content-Type", ""));
                if ("image".equals(mediaType.type())) {//此处检查当下载的文件为图片时，移除缓存，
                    // Cache.remove(Request) is called through reflection with setAccessible, so
                    // the image entry is dropped and the caller gets a failure instead of the
                    // body.
                    Method method = HttpOkImpl.HttpClient
                            .cache().getClass()
                            .getDeclaredMethod("remove", Request.class);
                    method.setAccessible(true);
                    method.invoke(HttpOkImpl.HttpClient.cache(), request);
                    return new HttpResp(false, -20069);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            return httpResp;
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
        HttpOkImpl.Handler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStart();
                }
            }
        });
        if (mCallback != null) {
            mCallback.beforeStart();
        }
        if (mSetting.mIsLazyLoad) {
            //默认获取
            HttpResp httpResp = get(mTag, mUrl, Integer.MAX_VALUE);
            Response response;
            // notNext is true only when the first reply had a network part, not just a cached one;
            // a result with no Response counts as false.
            boolean notNext = (response = httpResp.mResponse) != null && response.networkResponse() != null;
            if (mCallback != null) {
                if (httpResp.isSuccess()) {
                    mCallback.beforeSuccess(httpResp);
                }
                final HttpResp resp = httpResp;
                final boolean finalNotNext = notNext;
                HttpOkImpl.Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            if (resp.isSuccess()) {
                                mCallback.onSuccess(resp);
                            } else if (finalNotNext) {
                                mCallback.onError(resp);
                            }
                            if (finalNotNext) {
                                HttpOkImpl.releaseCallback(OkGetRunnable.this);
                            }
                        }
                    }
                });
            }
            if (notNext) {
                return;//已从网络获取，无需再次请求
            }
        }
        // This is the normal request, or the follow-up to a lazy pass whose answer came only from
        // cache.
        HttpResp httpResp = get(mTag, mUrl, 0);
        if (mCallback != null) {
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
                        HttpOkImpl.releaseCallback(OkGetRunnable.this);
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
