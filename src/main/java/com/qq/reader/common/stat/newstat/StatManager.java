/*
 * Sends click and show events through RDM.stat under the names "clicked" and "shown". Both report
 * methods write into the caller's map before sending: a "pre" entry from OldConfig's web user-like
 * record, and for clicks a "dis" entry with the current time. ReportShownTask and
 * ReportClickedTask are ReaderStatTask subclasses that keep a map and, in run, call the base run
 * first and then the matching report method.
 */
package com.qq.reader.common.stat.newstat;

import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.task.ordinal.ReaderStatTask;
import com.ixlefen.dreamer.common.config.OldConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.util.Map;

public class StatManager {

    private static void putPreParam(Map<String, String> map) {
        map.put("pre", String.valueOf(OldConfig.UserConfig.getWebUserLikeRecord(AppContext.applicationContext)));
    }

    static void reportClicked(Map<String, String> map) {
        // The time is taken when reportClicked runs, so a click sent through ReportClickedTask
        // carries the task's run time.
        map.put("dis", String.valueOf(System.currentTimeMillis()));
        putPreParam(map);
        RDM.stat("clicked", map, AppContext.applicationContext);
    }

    static void reportShown(Map<String, String> map) {
        putPreParam(map);
        RDM.stat("shown", map, AppContext.applicationContext);
    }

    static class ReportShownTask extends ReaderStatTask {

        final Map map;

        ReportShownTask(Map map) {
            super();
            this.map = map;
        }

        @Override
        public void run() {
            super.run();
            StatManager.reportShown(this.map);
        }
    }

    static class ReportClickedTask extends ReaderStatTask {

        final Map map;

        ReportClickedTask(Map map) {
            super();
            this.map = map;
        }

        @Override
        public void run() {
            super.run();
            StatManager.reportClicked(this.map);
        }
    }

}
