/*
 * A DownloadEntity for offline-pack files; this constructor passes only the target directory, file
 * name and source URL to the parent.
 */
package com.qq.reader.component.offlinewebview.offline;

import com.qq.reader.component.offlinewebview.async.multilDownload.DownloadEntity;

public class OfflineDownloadEntity extends DownloadEntity {




    public OfflineDownloadEntity(String id, String downloadDir, String fileName, String downloadUrl, int updateType, OfflinePack.SubResData subResData) {
        super(downloadDir, fileName, downloadUrl);
    }
}
