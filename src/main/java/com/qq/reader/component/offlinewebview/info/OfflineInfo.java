/*
 * Shared static settings for the offline pack classes: database path, root directory and URL
 * whitelist.
 */
package com.qq.reader.component.offlinewebview.info;

import java.util.ArrayList;
import java.util.List;

public class OfflineInfo {

    public static String dbPath = "";

    public static String rootDir = "";

    public static List<String> urlWhitelist = new ArrayList<>();
}
