// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: an offered update: its client info (title and description) and the package URL.
package com.tencent.upgrade.bean;

import java.io.Serializable;

public class UpgradeStrategy implements Serializable {
    private final ClientInfo clientInfo;
    private final String apkUrl;

    public UpgradeStrategy(ClientInfo clientInfo, String apkUrl) {
        this.clientInfo = clientInfo;
        this.apkUrl = apkUrl;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public static class ClientInfo implements Serializable {
        private final String title;
        private final String description;

        public ClientInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
