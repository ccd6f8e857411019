// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: a report record; nothing is sent.
package com.tencent.qmethod.pandoraex.api;

public class ReportStrategy {
    public String moduleName;
    public String apiName;
}
