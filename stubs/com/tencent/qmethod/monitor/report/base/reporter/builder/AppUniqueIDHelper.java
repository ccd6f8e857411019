// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the app's unique id, set by the app.
package com.tencent.qmethod.monitor.report.base.reporter.builder;

public class AppUniqueIDHelper {
    private String appUniqueID = "";

    public String getAppUniqueID() {
        return appUniqueID;
    }

    public void updateLastAppUniqueID(String id) {
        appUniqueID = id;
    }
}
