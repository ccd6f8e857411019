/*
 * Converts OkHttp outcomes into HttpResp results. IOExceptionTOQDHttpResp turns a failed call into
 * an unsuccessful result with a negative code. ResponsTOBitmap decodes a response body into an
 * image result. ResponsTOQDHttpResp reads a text body, works out whether it came from cache or
 * network, and flags login failures. Both response readers fall back to the exception mapper when
 * reading the body throws, so callers get one HttpResp shape for every outcome.
 */
package com.ixlefen.pay.core.network;

import com.ixlefen.baseutil.YWNetUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

public class AtomToOkUtil {
    public static HttpResp IOExceptionTOQDHttpResp(IOException e) {
        // Connectivity is checked before the exception type, so while no network is reported every
        // exception, even a timeout, maps to -20004.
        if (!YWNetUtil.isNetworkAvailable(AppContext.getInstance())) {
            return new HttpResp(false, -20004);
        } else if (e instanceof SSLHandshakeException) {
            return new HttpResp(false, -20052);
        } else if (e instanceof SSLKeyException) {
            return new HttpResp(false, -20053);
        } else if (e instanceof SSLPeerUnverifiedException) {
            return new HttpResp(false, -20054);
        } else if (e instanceof SSLProtocolException) {
            return new HttpResp(false, -20055);
        } else if (e instanceof SocketTimeoutException) {
            return new HttpResp(false, -20000);
        } else if (e instanceof UnknownHostException) {
            return new HttpResp(false, -20008);
        } else if (e instanceof ConnectException) {
            return new HttpResp(false, -20056);
        } else if (e instanceof BindException) {
            return new HttpResp(false, -20057);
        } else if (e instanceof NoRouteToHostException) {
            return new HttpResp(false, -20058);
        } else if (e instanceof PortUnreachableException) {
            return new HttpResp(false, -20059);
        } else if (e instanceof SocketException) {
            return new HttpResp(false, -20060);
        } else if (e instanceof HttpRetryException) {
            return new HttpResp(false, -20061);
        } else if (e instanceof ProtocolException) {
            return new HttpResp(false, -20062);
        }
        // Any IOException not matched above, including a plain IOException, ends here.
        return new HttpResp(false, -20051);
    }

    public static HttpResp ResponsTOBitmap(String url, Response mResponse) {
        Bitmap mBitmap = null;
        InputStream is = null;
        try {
            is = mResponse.body().byteStream();
            // decodeStream returns null for data it cannot decode; that null reaches the success
            // check below rather than throwing.
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            LogUtil.exception(e);
            return IOExceptionTOQDHttpResp(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
        // A result succeeds only with a decoded, unrecycled bitmap; the URL is kept either way so
        // callers can tell which request it belongs to.
        boolean success = mBitmap != null && !mBitmap.isRecycled();
        return new HttpResp(success, mBitmap, url);
    }

    public static HttpResp ResponsTOQDHttpResp(Response mResponse) {
        // Reading the body blocks, so callers on the main looper fail fast with a RuntimeException
        // instead of doing network I/O there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        String mResultString = null;
        try {
            // Error responses leave the text null, but the body is still closed in the finally
            // block so the connection is released.
            if (mResponse.isSuccessful()) {
                mResultString = mResponse.body().string();
            }
        } catch (IOException e) {
            LogUtil.exception(e);
            return IOExceptionTOQDHttpResp(e);
        } finally {
            try {
                mResponse.body().close();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        int loadFrom = HttpResp.LOAD_TYPE_ERROR;
        // When both a cache and a network response exist, as with a revalidated cache entry, the
        // network check below wins. For example, cache != null and network != null gives
        // LOAD_TYPE_FROM_NETWORK. Only a pure cache hit stays FROM_CACHE, and a response with
        // neither keeps LOAD_TYPE_ERROR.
        if (mResponse.cacheResponse() != null && mResponse.networkResponse() == null) {
            loadFrom = HttpResp.LOAD_TYPE_FROM_CACHE;
        }
        if (mResponse.networkResponse() != null) {
            loadFrom = HttpResp.LOAD_TYPE_FROM_NETWORK;
        }

        int errCode = mResponse.code();
        String headerLoginFailed = mResponse.header("login-failed");
        // A 401 counts as a logout only when the reason phrase equals QDHTTP_LOGIN_OUT or the
        // login-failed header is "1"; otherwise the code stays 401. For example, a 401 carrying
        // the header login-failed: 1 becomes -20030.
        if (errCode == 401 && (Http.QDHTTP_LOGIN_OUT.equals(mResponse.message()) || "1".equals(headerLoginFailed))) {
            errCode = -20030;
        }
        HttpResp mHttpResp = new HttpResp(mResponse.isSuccessful(), errCode, loadFrom, mResultString, 0L);
        // The raw Response is attached so callers can still read its headers, although its body is
        // already closed.
        mHttpResp.mResponse = mResponse;
        return mHttpResp;
    }
}
