package com.ixlefen.component.businesstask.ordinal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/**
 * A ReaderProtocolTask whose response is read as text (the server's JSON) and handed to a
 * ReaderJSONNetTaskListener.
 */
public class ReaderProtocolJSONTask extends ReaderProtocolTask {

    protected ReaderJSONNetTaskListener mJsonNetTaskListener;

    public ReaderProtocolJSONTask() {
        super();
    }

    public ReaderProtocolJSONTask(ReaderJSONNetTaskListener listener) {
        super();
        mJsonNetTaskListener = listener;
    }

    public void registerNetTaskListener(ReaderJSONNetTaskListener listener) {
        mJsonNetTaskListener = listener;
    }

    @Override
    protected void onFinish(Response response) throws IOException {
        byte[] bytes;
        try {
            bytes = response.body().bytes();
        } finally {
            response.close();
        }
        if (mJsonNetTaskListener != null) {
            mJsonNetTaskListener.onConnectionRecieveData(this, new String(bytes, StandardCharsets.UTF_8), bytes.length);
        }
    }

    @Override
    protected void onError(Exception e) {
        if (mJsonNetTaskListener != null) {
            mJsonNetTaskListener.onConnectionError(this, e);
        }
    }
}
