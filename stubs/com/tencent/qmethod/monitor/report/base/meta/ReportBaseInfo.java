// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the user meta reports would carry.
package com.tencent.qmethod.monitor.report.base.meta;

public class ReportBaseInfo {
    public static final UserMeta userMeta = new UserMeta();
}
