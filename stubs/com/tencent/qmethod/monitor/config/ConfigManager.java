// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: remote rule updates; nothing is fetched here.
package com.tencent.qmethod.monitor.config;

public class ConfigManager {
    public static void updateConstitutionConfig() {
    }
}
