/*
 * Callbacks for a listener task: one receives a stream with its content length, the other an
 * exception.
 */
package com.ixlefen.component.task.ordinal;

import java.io.InputStream;

/**
 * ReaderNetListenerTask 监听器
 */
public interface ReaderNetTaskListener {
	void onStreamReceived(ReaderNetListenerTask task, InputStream stream,
			long contentLength);

	void onTaskError(ReaderNetListenerTask task, Exception e);
}
