package com.ixlefen.logreporter;

import org.json.JSONObject;

/**
 * One monitoring record for YWLogReporter.report(YWLogMessage); unset fields report as a plain
 * successful event with no content, always sampled.
 */
public class YWLogMessage {
    public String eventName;
    public String customContent;
    public long customNumberValue;
    public JSONObject params;
    public boolean success = true;
    public int samplingRate = 100;
}
