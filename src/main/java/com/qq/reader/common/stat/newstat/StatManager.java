package com.qq.reader.common.stat.newstat;

import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.common.config.OldConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.util.Map;

public class StatManager {

    /**
     * Adds the current web user-like record under "pre". Both report methods call this before
     * sending.
     */
    private static void putPreParam(Map<String, String> map) {
        map.put("pre", String.valueOf(OldConfig.UserConfig.getWebUserLikeRecord(AppContext.applicationContext)));
    }

    /**
     * Changes the caller's map in place before it is handed to RDM.
     */
    static void reportClicked(Map<String, String> map) {
        // Only click events get "dis", the wall-clock time in milliseconds when the report runs.
        map.put("dis", String.valueOf(System.currentTimeMillis()));
        putPreParam(map);
        RDM.stat("clicked", map, AppContext.applicationContext);
    }

    static void reportShown(Map<String, String> map) {
        putPreParam(map);
        RDM.stat("shown", map, AppContext.applicationContext);
    }

}
