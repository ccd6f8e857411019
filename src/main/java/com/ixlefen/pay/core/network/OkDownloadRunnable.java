/*
 * Downloads a URL into a sibling file named with a ".temp" suffix and renames it to the target
 * only once the byte count checks out. An existing temp file is resumed with a Range header unless
 * the setting forces a fresh download. run() drives the callback around download(). onStart and
 * the final onSuccess or onError are posted to HttpOkImpl.Handler, while beforeStart and
 * beforeSuccess run on the downloading thread. A progress runnable reads counters that the copy
 * loop writes, and stop() sets a flag that the loop checks after every chunk.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;

import com.ixlefen.pay.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class OkDownloadRunnable implements Runnable, HttpOkImpl.CallBackRelease {
    private String mUrl;
    private String mTarget;
    private Http.Setting mSetting;
    private HttpCallback mCallback;
    /**
     * The copy loop reads this once per chunk; volatile makes a stop() from another thread visible
     * to it.
     */
    private volatile boolean mStop = false;
    private ContentValues mData;

    public boolean isStop() {
        return mStop;
    }

    public void stop() {
        mStop = true;
    }

    public OkDownloadRunnable(String url, String target, Http.Setting setting) {
        this(url, target, null, setting);
    }

    public OkDownloadRunnable(String url, String target,
                              HttpCallback callback,
                              Http.Setting setting) {
        this(url, target, callback, setting, null);
    }

    /**
     * mSetting must be non-null because download() reads it unguarded; data is sent only when the
     * setting is not a GET.
     */
    public OkDownloadRunnable(String url, String target,
                              HttpCallback callback,
                              Http.Setting setting,
                              ContentValues data) {
        mCallback = callback;
        mTarget = target;
        mUrl = url;
        mSetting = setting;
        mData = data;
    }

    public HttpResp download() {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(mUrl);
        HttpOkImpl.addHeader(requestBuilder, mSetting);
        // A non-GET request always posts a form, which is empty when data is null, and addEncoded
        // sends each value without encoding it again.
        if (!mSetting.mIsGet) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (mData != null) {
                for (String key : mData.keySet()) {
                    formBuilder.addEncoded(key, mData.getAsString(key));
                }
            }
            requestBuilder.post(formBuilder.build());
        }

        //不使用gzip压缩，直接获取原始数据
        requestBuilder.header("Accept-Encoding", "identity");
        // Forcing the network keeps a ranged request from being answered from cache, where the
        // bytes could differ from what the temp file holds.
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        File targetFile = new File(mTarget + ".temp");
        // A forced download discards both the finished file and the temp file, which is deleted
        // just below.
        if (mSetting.mForceDownload) {
            new File(mTarget).delete();
        }
        if (mSetting.mForceDownload || !targetFile.isFile() || !targetFile.exists()) {
            targetFile.delete();
        } else {
            // A 4096-byte temp file sends "bytes=4096-", while an empty one sends no range and is
            // then overwritten.
            long current_count = targetFile.length();
            if (current_count > 0) {
                requestBuilder.header("RANGE", "bytes=" + current_count + "-");
            }
        }

        OutputStream output = null;
        DownLoadRunnable mDownLoadRunnable = new DownLoadRunnable();
        Response mResponse = null;
        try {
            mResponse = HttpOkImpl.HttpClient.newCall(requestBuilder.build()).execute();
            if (!mResponse.isSuccessful()) {
                // 416 means the server rejected the requested range, so the temp file is dropped
                // and the next attempt starts from byte zero.
                if (mResponse.code() == 416) {
                    targetFile.delete();
                }
                return AtomToOkUtil.ResponsTOQDHttpResp(mResponse);
            } else {
                // Append mode keeps the earlier bytes. The expected total is the offset plus the
                // remaining body, e.g. 4096 + 10000 = 14096. A body of unknown length (-1) is read
                // to its end.
                long current_count = mResponse.code() == 206 ? targetFile.length() : 0;
                output = new FileOutputStream(targetFile, current_count > 0);
                InputStream inputStream = mResponse.body().byteStream();
                long contentLength = mResponse.body().contentLength();
                mDownLoadRunnable.mTotalCount = current_count + contentLength;
                byte[] buf = new byte[1024];
                int length = 0;
                // The first progress report comes after 500 ms, and the finally block removes the
                // runnable on every exit.
                HttpOkImpl.Handler.postDelayed(mDownLoadRunnable, 500);
                // Reading stops at the expected total even if the stream has more bytes, or when
                // read returns -1.
                while ((contentLength < 0 || current_count < mDownLoadRunnable.mTotalCount) &&
                        ((length = inputStream.read(buf, 0, buf.length)) > 0)) {
                    // Stopping keeps the temp file, so a later run can resume from the bytes
                    // already written.
                    if (mStop) {
                        return new HttpResp(false, -10013);
                    }
                    output.write(buf, 0, length);
                    current_count += length;
                    mDownLoadRunnable.mCurrentCount = current_count;
                }
                // With a total of 14096 and a stream that ends at 12000, the temp file is deleted
                // and -10012 is returned; an unknown length skips this check.
                if (contentLength >= 0 && current_count != mDownLoadRunnable.mTotalCount) {//不完整的数据，不能重命名
                    targetFile.delete();
                    return new HttpResp(false, -10012);
                }
                targetFile.renameTo(new File(mTarget));
                return new HttpResp(true, 200, 2, "ok", -1);
            }
        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        } catch (Exception e) {
            LogUtil.exception(e);
            return new HttpResp(false, -20001);
        } finally {
            // This runs on every return, including a stop and both error paths, so progress
            // reports end and the response and file are closed.
            HttpOkImpl.Handler.removeCallbacks(mDownLoadRunnable);
            if (mResponse != null) {
                mResponse.close();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }

        }
    }


    /**
     * Each run reports both counters and then schedules itself again in 500 ms, so once setNull
     * clears the callback it stops rescheduling.
     */
    private class DownLoadRunnable implements Runnable {
        public long mTotalCount;
        public long mCurrentCount;

        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onLoading(mTotalCount, mCurrentCount);
                HttpOkImpl.Handler.postDelayed(this, 500);
            }

        }
    }

    /**
     * The callback is read again inside each posted task, so setNull before a task runs turns it
     * into a no-op.
     */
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
            mCallback.beforeStart();
        }
        final HttpResp resp = download();
        if (mCallback != null) {
            // beforeSuccess gets the result whether it succeeded or not, unlike the GET and POST
            // runnables.
            mCallback.beforeSuccess(resp);
            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        if (resp.isSuccess()) {
                            mCallback.onSuccess(resp);
                        } else {
                            mCallback.onError(resp);
                        }
                        // The callback is released only after the final result has been delivered.
                        HttpOkImpl.releaseCallback(OkDownloadRunnable.this);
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
