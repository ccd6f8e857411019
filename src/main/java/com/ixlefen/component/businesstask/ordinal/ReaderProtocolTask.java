package com.ixlefen.component.businesstask.ordinal;

import android.content.Context;

import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.component.businesstask.ReaderNetTaskRuntime;
import com.ixlefen.component.task.ordinal.ReaderNetListenerTask;
import com.ixlefen.component.task.ordinal.ReaderNetTaskListener;
import com.ixlefen.networking.http.Http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Response;

/**
 * One request to the app's server: mUrl with the common signed headers (plus the task's own), sent with
 * getRequestMethod, getRequestContent and getContentType; the response stream (or the error) goes to the
 * registered listener on the thread that runs the task.
 */
public class ReaderProtocolTask extends ReaderNetListenerTask {

    protected HashMap<String, String> mHeaders = new HashMap<>();

    /** The request body text. */
    protected String mRequest;

    public ReaderProtocolTask() {
        super();
    }

    public ReaderProtocolTask(ReaderNetTaskListener listener) {
        super(listener);
    }

    public Context getContext() {
        return ReaderNetTaskRuntime.getInstance().getContext();
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /** The task's own headers, sent after (and over) the common ones. */
    public HashMap<String, String> getBasicHeader() {
        return mHeaders;
    }

    /** Fills the common signed headers; a task that sends none overrides this with nothing. */
    protected void initBasicHeader(ReaderEncodingMap headers) {
        ReaderNetTaskRuntime.getInstance().fillSysHeaders(headers);
    }

    protected void refreshHeader(HashMap<String, String> headers) {
        HashMap<String, String> own = getBasicHeader();
        own = own == null ? new HashMap<String, String>() : new HashMap<>(own);
        ReaderEncodingMap basic = new ReaderEncodingMap();
        initBasicHeader(basic);
        headers.putAll(basic);
        headers.putAll(own);
    }

    protected String getRequestContent() {
        return mRequest;
    }

    public byte[] getRequest() {
        String content = getRequestContent();
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    public String getRequestMethod() {
        return "GET";
    }

    public String getContentType() {
        return null;
    }

    /** Whether the task fails at once, without sending, when there is no network. */
    protected boolean interuptNoConn() {
        return true;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (interuptNoConn() && !YWNetUtil.isNetworkAvailable(getContext())) {
                onError(new Exception("net is unAvaiable!"));
                return;
            }
            refreshHeader(mHeaders);
            if (Thread.interrupted()) {
                onError(new Exception("thread is interrupted"));
                return;
            }
            onFinish(Http.sendWithBody(getUrl(), getRequest(), getRequestMethod(), mHeaders, getContentType()));
        } catch (Exception e) {
            onError(e);
        }
    }

    protected void onFinish(Response response) throws IOException {
        try {
            if (mListener != null) {
                mListener.onStreamReceived(this, response.body().byteStream(), response.body().contentLength());
            }
        } finally {
            response.close();
        }
    }

    protected void onError(Exception e) {
        if (mListener != null) {
            mListener.onTaskError(this, e);
        }
    }
}
