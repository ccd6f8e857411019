package com.qq.reader.common.abtest;

import android.text.TextUtils;

import com.qq.reader.common.monitor.IRDMEventFilter;

/**
 * Tags every named RDM event with the user's A/B rank as its statcode.
 */
public class ABRdmEventNameFilter implements IRDMEventFilter {

    @Override
    public boolean needsStatCode(String eventName) {
        return !TextUtils.isEmpty(eventName);
    }

    @Override
    public int getStatCode() {
        return ABTestHandle.getRank();
    }
}
