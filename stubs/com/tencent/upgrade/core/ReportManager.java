// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: accepts report calls; nothing is sent out.
package com.tencent.upgrade.core;

public class ReportManager {
    public static void reportCancel() {
    }
}
