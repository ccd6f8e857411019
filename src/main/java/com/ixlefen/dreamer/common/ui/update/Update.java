package com.ixlefen.dreamer.common.ui.update;

import android.text.TextUtils;

import com.ixlefen.dreamer.common.runtime.AppContext;

import org.json.JSONObject;

/**
 * The answer of the update check: {"code":0,"data":{"hasUpdate":1,"version","intro","forceUpdate":0,"downloadUrl"}}.
 * Without an update the download URL stays null, which the check treats as "already latest".
 */
public class Update {
    private boolean hasUpdate;
    private String version;
    private String intro;
    private boolean forceUpdate;
    private String downloadUrl;

    /**
     * Returns null for an answer with a non-zero code or no data.
     */
    public static Update parse(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        if (root.optInt("code", -1) != 0 || data == null) {
            return null;
        }
        Update update = new Update();
        update.hasUpdate = data.optInt("hasUpdate") == 1;
        update.version = data.optString("version");
        update.intro = data.optString("intro");
        update.forceUpdate = data.optInt("forceUpdate") == 1;
        String url = data.optString("downloadUrl");
        update.downloadUrl = update.hasUpdate && !TextUtils.isEmpty(url) ? url : null;
        return update;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * True once the package of this version is on disk.
     */
    public boolean isDownloaded() {
        return UpdateDownloadHandler.isApkReady(AppContext.applicationContext, version);
    }

    /**
     * Downloads the package in the background, with the progress notification, unless a download
     * runs or the package is already there.
     */
    public void startDownload() {
        if (!UpdateDownloadHandler.isDownloading() && !isDownloaded()) {
            new UpdateDownloadHandler().download(AppContext.applicationContext, this, CheckUpdateHelper.getInstance());
        }
    }

    @Override
    public String toString() {
        return "Update{hasUpdate=" + hasUpdate + ", version=" + version + ", forceUpdate=" + forceUpdate
                + ", downloadUrl=" + downloadUrl + "}";
    }
}
