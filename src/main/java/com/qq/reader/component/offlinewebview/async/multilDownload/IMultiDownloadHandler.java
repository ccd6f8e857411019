package com.qq.reader.component.offlinewebview.async.multilDownload;

/**
 * Downloads offline pack files for the host app.
 */
public interface IMultiDownloadHandler {
    void download(DownloadEntity entity, MultiDownloadListener listener);
}
