/*
 * Callback for an app download: integer progress, then a success flag and file path.
 */
package com.ixlefen.dreamer.common.ui.update;

public interface ReaderDownloadAppTaskListener {
    void onDownloadComplete(boolean success, String path);

    void onProgress(int progress);
}
