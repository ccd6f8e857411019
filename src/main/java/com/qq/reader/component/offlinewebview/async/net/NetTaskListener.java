package com.qq.reader.component.offlinewebview.async.net;

/**
 * Receives the answer of a request made through INetTaskHandler.
 */
public interface NetTaskListener {
}
