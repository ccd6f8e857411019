/*
 * Holds the three strings of one download as final public fields, set once by the constructor and
 * read directly by whoever performs the download.
 */
package com.qq.reader.component.offlinewebview.async.multilDownload;

/**
 * One file to download: from downloadUrl into downloadDir/fileName.
 */
public class DownloadEntity {
    public final String downloadDir;
    public final String fileName;
    public final String downloadUrl;

    public DownloadEntity(String downloadDir, String fileName, String downloadUrl) {
        this.downloadDir = downloadDir;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
    }
}
