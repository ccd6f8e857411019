/*
 * Passes a push message's "plan_all" value to ABTestHandle.updateConfig. It is built without a
 * Context, so getContext returns null.
 */
package com.qq.reader.common.push.pushAction;

import com.qq.reader.common.abtest.ABTestHandle;

import org.json.JSONObject;

public class ABTestAction extends MsgAction {
    @Override
    public void handle(JSONObject message) {
        if (message != null) {
            String abtestFlag = message.optString("plan_all");
            // optString gives an empty string when "plan_all" is absent, so updateConfig still
            // runs.
            ABTestHandle.updateConfig(abtestFlag);
        }
    }

    protected ABTestAction() {
        super(null);
    }
}
