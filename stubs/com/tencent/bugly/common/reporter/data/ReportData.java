// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: a report and its attached files, deleted once the report is done.
package com.tencent.bugly.common.reporter.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportData {
    public final List<String> files = new ArrayList<>();

    public void checkAndDelFiles(boolean success) {
        for (String path : files) {
            new File(path).delete();
        }
        files.clear();
    }
}
