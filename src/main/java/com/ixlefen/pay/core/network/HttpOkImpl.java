/*
 * Runs requests through a single shared OkHttpClient built once in the static block, with
 * 20-second connect and read timeouts, an IPv6 host-mapping interceptor, and a main-looper Handler
 * for delivering callbacks. Asynchronous calls wrap the request in a runnable, record it in a
 * static history keyed by the context's toString(), and submit it to a ThreadPool. releaseCallback
 * later clears the callback of a finished request or of every request tied to an Activity.
 * Blocking calls execute on the caller's thread and convert the response or IOException through
 * AtomToOkUtil. All instances share the client and the history, while each keeps its own Setting
 * and its latest download runnable.
 */
package com.ixlefen.pay.core.network;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.pay.core.utils.LogUtil;
import com.yunwen.ipv6.YWIPv6;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class HttpOkImpl implements IHttp {

    /**
     * Bound to the main looper so the runnables post their callbacks back to the UI thread.
     */
    public static android.os.Handler Handler;

    private static int socketTimeout = 20000; // 连接与读取超时时间(毫秒)
    public static OkHttpClient HttpClient = null;
    /**
     * The builder and client are public and static, so every instance shares them; HttpClient is
     * built once from this builder in the static block.
     */
    public static OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private Http.Setting mSetting;
    /**
     * Only the latest download is kept, so stopDownload and isStopDownload act on that one alone.
     */
    private OkDownloadRunnable mOkDownloadRunnable;

    /**
     * Pending async requests keyed by context string; entries leave the list only through
     * releaseCallback.
     */
    private static ArrayList<CallBackRecord> mHistory;
    private class CallBackRecord {
        String context;
        CallBackRelease release;

        public CallBackRecord(String context, CallBackRelease release) {
            this.context = context;
            this.release = release;
        }
    }

    /**
     * Records are matched on toString(), the same string stored when the request was queued;
     * contexts that are not an Activity are ignored.
     */
    public static void releaseCallback(Context context) {
        if (context instanceof Activity) {
            // Iterates over a copy so entries can be removed from mHistory inside the loop without
            // a ConcurrentModificationException.
            ArrayList<CallBackRecord> cpy = new ArrayList<CallBackRecord>();
            cpy.addAll(mHistory);

            for (CallBackRecord record : cpy) {
                if (record.context.equals(context.toString())) {
                    record.release.setNull();
                    mHistory.remove(record);
                }
            }
            cpy.clear();
        }
    }

    /**
     * Matches by identity on the runnable itself; the runnables call this on themselves after
     * delivering their result.
     */
    public static void releaseCallback(CallBackRelease callback) {
        ArrayList<CallBackRecord> cpy = new ArrayList<CallBackRecord>();
        cpy.addAll(mHistory);

        for (CallBackRecord record : cpy) {
            if (record != null && record.release != null && record.release == callback) {
                record.release.setNull();
                mHistory.remove(record);
            }
        }
        cpy.clear();
    }

    static {
        Handler = new android.os.Handler(Looper.getMainLooper());

        // Returning null tells OkHttp not to retry a 401 challenge, so the 401 reaches
        // AtomToOkUtil, which may turn it into a login-failure code.
        builder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                return null;
            }
        });
        builder.connectTimeout(socketTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(socketTimeout, TimeUnit.MILLISECONDS);

        // The IPv6 library is initialized only if it has not been set up already.
        if (!YWIPv6.isInit()) {
            String token = "1";
            YWIPv6.init(token);
        }

        Map<String, String> domainToIpv6Map = new HashMap<>();
        domainToIpv6Map.put("oapay.paycenter.example", "oapay6.paycenter.example");
        domainToIpv6Map.put("pay.paycenter.example", "pay6.paycenter.example");
        // The interceptor is given the map from each host to its alternate host and is added to
        // every request made on the shared client.
        Interceptor intercepter = YWIPv6.createInterceptor(domainToIpv6Map);
        builder.addInterceptor(intercepter);

        HttpClient = builder.build();

        // Created at the end of the static block, before any instance can add to it.
        mHistory = new ArrayList<CallBackRecord>();
    }

    public HttpOkImpl(Http.Setting setting) {
        mSetting = setting;
    }

    /**
     * Adds the session cookie only when a key is set, then adds a User-Agent; with mIsBackground
     * set, the agent becomes "Mozilla/mobile/Background=true".
     */
    public static void addHeader(Request.Builder builder, Http.Setting setting) {
        String cookies = HttpCookie.getInstance().getCookies();
        if (cookies != null && cookies.length() > 0) {
            builder.addHeader("Cookie", cookies);
        }

        // The regex drops characters outside U+001F..U+007F, keeping the header value ASCII.
        String agent = "Mozilla/mobile".replaceAll("[^\u001f-\u007f]", "");
        if (agent != null && agent.length() > 0) {
            if (setting.mIsBackground) {
                agent = agent + "/Background=true";
            }
            builder.addHeader("User-Agent", agent);
        } else {
            if (setting.mIsBackground) {
                agent = "Background=true";
            } else {
                agent = "";
            }
            builder.addHeader("User-Agent", agent);
        }
    }

    @Override
    public void download(Context context, String url, String filePath, HttpCallback callback) {
        // Every download started here is a GET; whether it is forced comes from the shared
        // Setting, which Http sets for each download.
        mSetting.mIsGet = true;
        String ctx = context.toString();
        mOkDownloadRunnable = new OkDownloadRunnable(url, filePath, callback, mSetting);
        // Recorded before submission so releaseCallback can find the runnable even if it has not
        // started yet.
        mHistory.add(new CallBackRecord(ctx, mOkDownloadRunnable));
        ThreadPool.getInstance(mSetting.mPriority).submit(mOkDownloadRunnable);
    }

    @Override
    public HttpResp downloadPost(String url, String param) {
        return downloadPost(url, param, false);
    }

    @Override
    public void get(Context context, String url, HttpCallback callback) {
        String ctx = context.toString();
        OkGetRunnable mGetRunnable = new OkGetRunnable(url, ctx, callback, mSetting);
        mHistory.add(new CallBackRecord(ctx, mGetRunnable));
        // Queued on pool 0 regardless of mSetting.mPriority, unlike the other async calls.
        ThreadPool.getInstance(0).submit(mGetRunnable);
    }

    @Override
    public void getBitmap(Context context, String url, HttpCallback callback) {
        String ctx = context.toString();
        OkBitmapRunnable mBitmapRunnable = new OkBitmapRunnable(url, ctx, callback, mSetting);
        mHistory.add(new CallBackRecord(ctx, mBitmapRunnable));
        ThreadPool.getInstance(mSetting.mPriority).submit(mBitmapRunnable);
    }

    @Override
    public boolean isStopDownload() {
        if (mOkDownloadRunnable != null) {
            return mOkDownloadRunnable.isStop();
        }
        // With no download started nothing is running, so this reports stopped.
        return true;
    }

    @Override
    public void post(Context context, String url, ContentValues params, HttpCallback callback) {
        String ctx = context.toString();
        OkPostRunnable mPostRunnable = new OkPostRunnable(url, params, ctx, callback, mSetting);
        mHistory.add(new CallBackRecord(ctx, mPostRunnable));
        ThreadPool.getInstance(mSetting.mPriority).submit(mPostRunnable);
    }

    @Override
    public HttpResp postImage(String url, ContentValues params, String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if (params != null) {
            Set<String> set = params.keySet();
            for (String key : set) {
                builder.addFormDataPart(key, params.getAsString(key));
            }
        }

        String type = "image/png";
        // The type is picked from the lowercased suffix: "photo.JPG" gives image/jpg, while
        // "photo.jpeg" or "a.gif" get image/png.
        if (filePath.toLowerCase().endsWith("jpg")) {
            type = "image/jpg";
        }

        // The file goes in the form field "pic", with the full path given as the file name.
        builder.addFormDataPart("pic", filePath, RequestBody.create(MediaType.parse(type), new File(filePath)));

        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(url);
        mRequestBuilder.post(builder.build());
        HttpOkImpl.addHeader(mRequestBuilder, mSetting);

        try {
            // Executes synchronously on the calling thread; ResponsTOQDHttpResp throws if that
            // thread is the main thread.
            Call mCall = HttpClient.newCall(mRequestBuilder.build());
            Response mResponse = mCall.execute();
            return AtomToOkUtil.ResponsTOQDHttpResp(mResponse);

        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }
    }

    @Override
    public void stopDownload() {
        if (mOkDownloadRunnable != null) {
            mOkDownloadRunnable.stop();
        }
    }


    @Override
    public HttpResp downloadPost(String url, String param, boolean force) {
        // Puts the caller's force flag and POST mode into the shared Setting before the runnable
        // reads them.
        mSetting.mForceDownload = force;
        mSetting.mIsGet = false;
        mOkDownloadRunnable = new OkDownloadRunnable(url, param, mSetting);
        // Runs on the calling thread and returns the download result directly.
        return mOkDownloadRunnable.download();
    }

    @Override
    public HttpResp get(String url) {
        OkGetRunnable mOkGetRunnable = new OkGetRunnable(mSetting);
        return mOkGetRunnable.get(null, url, 0);
    }

    @Override
    public Bitmap getBitmap(String url) {
        OkBitmapRunnable mOkBitmapRunnable = new OkBitmapRunnable(url, mSetting);
        // Returns null on any failure, since failure results carry no bitmap.
        return mOkBitmapRunnable.getBitmap().getBitmap();
    }

    @Override
    public HttpResp post(String url, ContentValues params) {
        OkPostRunnable mOkPostRunnable = new OkPostRunnable(mSetting);
        return mOkPostRunnable.post(null, url, params, 0);
    }

    @Override
    public HttpResp post(String url, byte[] body) {
        // Raw bytes are sent as application/octet-stream, while the String overload below sends
        // application/json.
        final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
        RequestBody mRequestBody = RequestBody.create(OCTET_STREAM, body);
        Request.Builder mRequestBuilder = new Request.Builder();
        HttpOkImpl.addHeader(mRequestBuilder, mSetting);

        mRequestBuilder.url(url);
        mRequestBuilder.post(mRequestBody);

        try {
            Call mCall = HttpClient.newCall(mRequestBuilder.build());
            Response mResponse = mCall.execute();
            return AtomToOkUtil.ResponsTOQDHttpResp(mResponse);

        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }
    }

    @Override
    public HttpResp post(String url, String content) {
        final MediaType JSON = MediaType.parse("application/json");
        RequestBody mRequestBody = RequestBody.create(JSON, content);
        Request.Builder mRequestBuilder = new Request.Builder();
        HttpOkImpl.addHeader(mRequestBuilder, mSetting);

        mRequestBuilder.url(url);
        mRequestBuilder.post(mRequestBody);

        try {
            Call mCall = HttpClient.newCall(mRequestBuilder.build());
            Response mResponse = mCall.execute();
            return AtomToOkUtil.ResponsTOQDHttpResp(mResponse);

        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }
    }

    /**
     * Implemented by the request runnables; setNull drops the callback so that a result arriving
     * after release is not delivered.
     */
    public interface CallBackRelease {
        public void setNull();
    }
}
