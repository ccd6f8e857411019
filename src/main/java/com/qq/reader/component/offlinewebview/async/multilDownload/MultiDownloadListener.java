package com.qq.reader.component.offlinewebview.async.multilDownload;

/**
 * Receives the progress of a download started through IMultiDownloadHandler.
 */
public interface MultiDownloadListener {
}
