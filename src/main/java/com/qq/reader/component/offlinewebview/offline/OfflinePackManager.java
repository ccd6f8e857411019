/*
 * Drives the offline-pack update flow through Handler messages: 1001 sends the stored package
 * versions to the server, 1002 queues downloads for a returned OfflinePack, and 1003 only logs
 * completion. A sub-package is fetched either as one zip (update type 0) or as separate files
 * joined to a base URL (type 1), and each target path must resolve inside the download root.
 * Static helpers check URLs against OfflineInfo.urlWhitelist and rewrite page URLs to files under
 * the offline root when the matching unpacked file exists.
 */
package com.qq.reader.component.offlinewebview.offline;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qq.reader.component.offlinewebview.YOPM;
import com.qq.reader.component.offlinewebview.async.multilDownload.DownloadEntity;
import com.qq.reader.component.offlinewebview.async.multilDownload.IMultiDownloadHandler;
import com.qq.reader.component.offlinewebview.async.multilDownload.MultiDownloadListener;
import com.qq.reader.component.offlinewebview.async.net.INetTaskHandler;
import com.qq.reader.component.offlinewebview.async.net.NetTaskListener;
import com.qq.reader.component.offlinewebview.handler.WeakReferenceHandler;
import com.qq.reader.component.offlinewebview.info.OfflineInfo;
import com.qq.reader.component.offlinewebview.log.YLog;
import com.qq.reader.component.offlinewebview.offline.entity.DifUrlData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePackManager implements Handler.Callback {

    /**
     * The tag is YOPM's simple class name, shared by all logging here.
     */
    public static final String logTag = YOPM.class.getSimpleName();

    private INetTaskHandler netTaskHandler;
    private IMultiDownloadHandler downloadHandler;

    private OfflinePackManager() {
        // The handler built here refers to this manager only weakly.
        new WeakReferenceHandler(this);
    }


    private void checkOfflineVersion() {
        YLog.logInfo(logTag, "--- checkOfflinePackVersion START ---");
        // Without a network handler the check stops after the start line is logged, before any
        // request body is built.
        if (netTaskHandler == null) {
            return;
        }
        /**
         * requestBody example:
         * [
         *     {
         *         "packName":"2ART_20180321102457",
         *         "version":2018011650
         *     },
         *     {
         *         "packName":"10WDYL_20180321102457",
         *         "version":2018011650
         *     }
         * ]
         */
        String requestBody = buildVersionRequestBody();

        NetTaskListener listener = new NetTaskListener() {
        };
        netTaskHandler.request(listener, requestBody);
    }


    /**
     * The query is removed, then a URL starting with a whitelist entry (scheme ignored) is admitted; an
     * entry that is a bare host also admits its subdomains. A null whitelist admits everything; an empty one or no match rejects.
     */
    public static boolean isUrlAllowed(String url) {

        if(TextUtils.isEmpty(url)){
            return false;
        }
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        List<String> urlWhitelist1 = OfflineInfo.urlWhitelist;
        if((urlWhitelist1!=null)&&(urlWhitelist1.size()>0)){
            for(String whitelistUrl:OfflineInfo.urlWhitelist){
                if(matchesWhitelistEntry(url, whitelistUrl)){
                    return true;
                }
            }
        }

        return OfflineInfo.urlWhitelist==null;
    }

    private static boolean matchesWhitelistEntry(String url, String entry) {
        String u = stripScheme(url);
        String e = stripScheme(entry);
        if (e.length() == 0 || e.indexOf('/') != -1) {
            return e.length() != 0 && u.startsWith(e);
        }
        // The host ends at the first '/' or ':', so a port is dropped: "m.example.com:8080/x"
        // yields "m.example.com".
        String host = u.split("[/:]", 2)[0];
        return host.equals(e) || host.endsWith("." + e);
    }

    /**
     * Only the first "://" is removed; a string without one is returned unchanged.
     */
    private static String stripScheme(String s) {
        int i = s.indexOf("://");
        return i != -1 ? s.substring(i + 3) : s;
    }

    public static String rewriteToLocalUrl(String url) {
        String packName = findLocalPackName(url);

        String bareUrl = "";
        // When no package matches, packName is "", indexOf returns 0 and the bare path is the
        // whole URL, which is then looked up under the offline root.
        if (url.indexOf(packName) != -1) {
            bareUrl = url.substring(url.indexOf(packName));
        }

        if (new File(OfflinePackDownloadManager.getOfflineRoot()).exists()) {
            String localUrl = OfflinePackDownloadManager.getOfflineRoot() + bareUrl;
            if(localUrl.indexOf("?")!=-1){
                localUrl = localUrl.substring(0, localUrl.indexOf("?"));
            }
            if (new File(localUrl).exists()) {
                url = "file:///" + OfflinePackDownloadManager.getOfflineRoot() + bareUrl;
            }
        }

        return url;
    }

    /**
     * 从一个URL中，获取本地offline pack对应包名（遍历离线根目录）
     *
     * @param url
     * @return 命中: 包名; 未命中: ""
     */
    public static String findLocalPackName(String url) {
        // listFiles has no guaranteed order, so when several folder names occur in the URL, which
        // one is returned is not fixed.
        String name = "";
        if (url == null || url.length() <= 0) {
            return name;
        }

        // The query is cut off first so a package name appearing only in parameters does not
        // match.
        if(url.indexOf("?")!=-1){
            url = url.substring(0, url.indexOf("?"));
        }

        File offlineDir = new File(OfflinePackDownloadManager.getOfflineRoot());
        if (offlineDir.exists() && offlineDir.isDirectory()) {
            for (int i = 0; i < offlineDir.listFiles().length; i++) {
                File child = offlineDir.listFiles()[i];
                if (url.contains(child.getName())) {
                    name = child.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Returns "" when no packages are stored or building the JSON throws, so the server receives
     * an empty body in both cases.
     */
    private String buildVersionRequestBody() {
        String requestBody = "";
        try {
            HashMap<String, OfflinePack.SubResData> subResData2Map = OfflinePackDownloadManager.getInstance().
                    getOfflineResources();
            if (subResData2Map != null && subResData2Map.size() > 0) {
                JSONArray jsonbody = new JSONArray();
                for (Map.Entry<String, OfflinePack.SubResData> subResData : subResData2Map.entrySet()) {
                    OfflinePack.SubResData sub = subResData.getValue();
                    JSONObject subObj = new JSONObject();
                    subObj.put("packName", sub.packName);
                    subObj.put("version", sub.version);
                    jsonbody.put(subObj);
                }
                requestBody = jsonbody.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLog.logInfo(logTag, "** server requestBody : \n" + requestBody);
        return requestBody;
    }


    /**
     * Always returns true, marking every message as handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dispatchMessage(msg);
        return true;
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1001: // 检查离线包版本
                checkOfflineVersion();
                break;
            case 1002: // 版本检查成功，开始下载
                // Messages with code 1002 whose obj is not an OfflinePack are ignored.
                final Object obj = msg.obj;
                if (obj instanceof OfflinePack) {
                    startDownload((OfflinePack) obj);
                }
                break;
            case 1003: // 下载并解压完成
                YLog.logInfo(logTag, "offline res download and unzip complete");
                break;
        }
    }

    /**
     * Without a download handler nothing is queued. One listener is shared by all entities queued
     * in this call; a package whose updateType is neither 0 nor 1, or is 1 with an empty difUrls,
     * is skipped.
     */
    private void startDownload(OfflinePack pack) {
        YLog.logInfo(logTag, "--- DOWNLOAD START ---");

        if (downloadHandler == null) {
            return;
        }

        MultiDownloadListener downloadListener = new MultiDownloadListener() {
        };

        HashMap<String, OfflinePack.SubResData> subResDataHashMap = pack.subResources;
        if (subResDataHashMap != null) {
            for (Map.Entry<String, OfflinePack.SubResData> subResData : subResDataHashMap.entrySet()) {

                OfflinePack.SubResData subData = subResData.getValue();

                if (subData.updateType == 0) {
                    String packName = subData.packName;
                    // Full update: for package "P" the zip from subData.url goes to
                    // download/P/P.zip under rootDir.
                    String downloadDir = OfflinePackDownloadManager.getPackDownloadDir(packName);
                    String fileName = OfflinePackDownloadManager.getZipName(subData.packName);
                    String url = subData.url;
                    // A path escaping the download root, such as a package name containing "..",
                    // is logged and skipped.
                    if (!isInsideDownloadRoot(downloadDir, fileName)) {
                        YLog.logError(logTag, "invalid download path : " + subData.packName);
                        continue;
                    }
                    DownloadEntity entity = new OfflineDownloadEntity(packName, downloadDir, fileName, url, subData.updateType, subData);
                    downloadHandler.download(entity, downloadListener);
                    YLog.logInfo(logTag, "--- DOWNLOAD START --- " + subData.packName + " updateType : all" + " | url : " + url);
                } else if (subData.updateType == 1 && subData.difUrls.size() > 0) {

                    for (Map.Entry<String, DifUrlData> entry : subData.difUrls.entrySet()) {

                        String m = entry.getValue().getUrl();
                        // Differential update: for package "P" and entry url "js/a.js" the file
                        // goes to download/P/js/a.js, is fetched from baseUrl plus "js/a.js", and
                        // "P/js/a.js" is passed as the id.
                        String fileAbsUrl = subData.packName + "/" + m;
                        String packName = fileAbsUrl;
                        String downloadDir = OfflinePackDownloadManager.getPackDownloadDir(OfflinePackDownloadManager.getParentPath(fileAbsUrl));
                        String fileName = OfflinePackDownloadManager.getFileName(fileAbsUrl);
                        String url = subData.baseUrl + m;

                        if (!isInsideDownloadRoot(downloadDir, fileName)) {
                            YLog.logError(logTag, "invalid download path : " + fileAbsUrl);
                            continue;
                        }

                        DownloadEntity entity = new OfflineDownloadEntity(packName, downloadDir, fileName, url, subData.updateType, subData);
                        downloadHandler.download(entity, downloadListener);

                        YLog.logInfo(logTag, "--- DOWNLOAD START ---" + subData.packName + " updateType : add" + " | url : " + url);
                    }
                }
            }
        }
    }

    private static boolean isInsideDownloadRoot(String downloadDir, String fileName) {
        try {
            // Canonical paths resolve ".." segments before comparing; appending the separator
            // stops a sibling like download2 passing as a prefix and rejects the root itself. An
            // IOException counts as outside.
            String root = new File(OfflinePackDownloadManager.getDownloadRoot()).getCanonicalPath();
            String target = new File(downloadDir, fileName).getCanonicalPath();
            return target.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the URL contains the offline root path anywhere, as rewriteToLocalUrl produces;
     * null or empty gives false.
     */
    public static boolean isLocalOfflineUrl(String url) {
        return !TextUtils.isEmpty(url) ? url.contains(OfflinePackDownloadManager.getOfflineRoot()) : false;
    }

}
