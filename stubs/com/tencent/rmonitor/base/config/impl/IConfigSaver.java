// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the config saver interface.
package com.tencent.rmonitor.base.config.impl;

import org.json.JSONObject;

public interface IConfigSaver {
    long getLastLoadConfigTime();

    String getLastMD5Code();

    String getLastUserID();

    long getNextTimeInMs();

    void markLoadConfig();

    JSONObject readConfig();

    boolean saveConfig(JSONObject content);

    void saveLastUserID(String userID);

    void saveMD5Code(String md5Code);

    void saveNextTime(long nextTime);
}
