package com.ixlefen.dreamer.common.ui.update;

import com.ixlefen.dreamer.common.runtime.AppContext;

import org.json.JSONObject;

/**
 * The update check's answer: {"code":0,"data":{"hasUpdate","version","intro","forceUpdate","downloadUrl"}}.
 */
public class Update {
    private boolean hasUpdate;
    private String version;
    private String intro;
    private boolean forceUpdate;
    private String downloadUrl;
    boolean downloaded;

    /** Null when the answer is not a success or carries no data. */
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
        // No update means nothing to download, which the check treats as already latest.
        update.downloadUrl = update.hasUpdate && data.optString("downloadUrl").length() > 0
                ? data.optString("downloadUrl") : null;
        return update;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /** True once this version's APK has been downloaded in this run. */
    public boolean isDownloaded() {
        return downloaded;
    }

    /** Downloads this version's APK in the background unless a download runs already. */
    public void startDownload() {
        if (!UpdateDownloadHandler.isDownloading()) {
            new UpdateDownloadHandler().download(AppContext.applicationContext, this, CheckUpdateHelper.getInstance());
        }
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

    @Override
    public String toString() {
        return "Update{version=" + version + ", force=" + forceUpdate + ", url=" + downloadUrl + "}";
    }
}
