package com.ixlefen.component.rdm;

import android.content.Context;

import java.util.Map;

/**
 * What reports RDM events (the app hands in RDMDelegate through YWBasic).
 */
public interface IRDM {
    void report2(String eventName, boolean isSucceed, long elapse, long extra, Map<String, String> params,
                 boolean wifiEnabled, boolean isRealTime, boolean isOEM, Context context);
}
