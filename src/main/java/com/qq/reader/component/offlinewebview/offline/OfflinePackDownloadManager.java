/*
 * Builds the on-disk layout for offline packs under rootDir: an offline/ folder for unpacked
 * content and a download/ folder with one subfolder per package, plus helpers that split
 * slash-separated paths. The singleton only forwards resource loading to OfflinePackDBHelper.
 */
package com.qq.reader.component.offlinewebview.offline;

import com.qq.reader.component.offlinewebview.info.OfflineInfo;

import java.util.HashMap;

/**
 * 离线包下载路径与本地资源管理
 */
public class OfflinePackDownloadManager {

    /**
     * Copied from OfflineInfo.rootDir when the class initialises and joined by plain
     * concatenation, so it needs a trailing separator.
     */
    public static String rootDir = OfflineInfo.rootDir;

    private OfflinePackDownloadManager() {
    }

    private static volatile OfflinePackDownloadManager instance;

    public static OfflinePackDownloadManager getInstance() {
        if (instance == null) {
            synchronized (OfflinePackDownloadManager.class) {
                if (instance == null) {
                    instance = new OfflinePackDownloadManager();
                }
            }
        }

        return instance;
    }


    public HashMap<String, OfflinePack.SubResData> getOfflineResources() {
        return OfflinePackDBHelper.getInstance().loadSubResources();
    }

    /**
     * @return 根目录下的 offline/
     */
    public static String getOfflineRoot() {
        return rootDir + "offline/";
    }

    /**
     *
     * @param packName
     * @return 下载根目录下的 packName/
     */
    public static String getPackDownloadDir(String packName) {
        return getDownloadRoot() + packName + "/";
    }

    /**
     * Example: "a/b/c.js" gives "a/b"; a string with no slash comes back unchanged, and null or
     * empty gives "".
     */
    public static String getParentPath( String dir) {
        if (dir != null && dir.length() > 0) {
            int seperator = dir.lastIndexOf('/');
            if (seperator != -1) {
                return dir.substring(0, seperator);
            }
            return dir;
        }

        return "";
    }

    /**
     * Example: "a/b/c.js" gives "c.js"; with no slash lastIndexOf is -1, so the whole string is
     * returned.
     */
    public static String getFileName( String url) {
        if (url != null && url.length() > 0) {
            return url.substring(url.lastIndexOf('/') + 1);
        }

        return "";
    }

    public static String getDownloadRoot() {
        return rootDir + "download/";
    }

    public static String getZipName(String packName) {
        return packName + ".zip";
    }

}
