package com.ixlefen.component.businesstask.ordinal;

/**
 * Result of a ReaderProtocolTask, on the thread that ran it: the response text and its length in bytes,
 * or the error.
 */
public interface ReaderJSONNetTaskListener {
    void onConnectionRecieveData(ReaderProtocolTask task, String response, long length);

    void onConnectionError(ReaderProtocolTask task, Exception e);
}
