/*
 * Forwards statistics events to RDM.stat, but only after the user agreement has been accepted.
 * Before sending, it derives an eventId from the event's parameters and adds it to that same map.
 */
package com.ixlefen.dreamer.helper;

import android.text.TextUtils;

import com.qq.reader.statistics.IEventReporter;
import com.qq.reader.statistics.outputter.formatter.RdmEvent;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.util.Map;

public class SpiderEventReporter implements IEventReporter<RdmEvent> {

    @Override
    public void report(RdmEvent event) {
        if (!GlobalConfig.INSTANCE.isAcceptedUserAgreement()) {
            return;
        }
        Map<String, String> dataMap = event.params;
        String eventId = buildEventId(dataMap);
        if (!TextUtils.isEmpty(eventId)) {
            dataMap.put("eventId", eventId);
        }
        RDM.stat(event.action, dataMap, AppContext.applicationContext);
    }

    private String buildEventId(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String pdid = map.get("pdid");
        String cl = map.get("cl");
        String did = map.get("did");
        if (!TextUtils.isEmpty(pdid)) {
            sb.append(pdid.trim());
            sb.append("_");
        }

        if (cl != null && !TextUtils.isEmpty(cl.trim())) {
            sb.append(cl.trim());
            sb.append("_");
        }

        if (did != null && !TextUtils.isEmpty(did.trim())) {
            sb.append(did.trim());
            sb.append("_");
        }

        String eventName = map.get("EVENT_NAME");
        if ("shown".equals(eventName)) {
            sb.append("I");
        } else if ("clicked".equals(eventName)) {
            sb.append("C");
        } else {
            sb.append("O");
        }

        return sb.toString();
    }
}
