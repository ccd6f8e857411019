/*
 * Builds and sends push statistics. reportPushEvent maps a push action to an event ID, parses the
 * raw message, turns its qqaction and pushstat fields into a parameter map with buildStatParams,
 * and hands that map to reportStat, which passes it to RDM.stat. attachStatExtras puts the same
 * two keys onto an Intent, so a screen opened from a push carries matching tags.
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.content.Intent;

import com.qq.reader.common.push.platform.ywpush.PushHandle;
import com.ixlefen.component.rdm.RDM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushStatUtil {

    /**
     * A null intent is skipped silently. Null values are still stored as extras.
     */
    public static void attachStatExtras(Intent intent, String pushStat, String qqaction) {
        if (intent != null) {
            intent.putExtra("qr_push_stat", pushStat);
            intent.putExtra("qr_push_action", qqaction);
        }
    }

    /**
     * Any error, including a null jsonObject, is caught, and the map built so far is returned,
     * which may be empty.
     */
    public static Map<String, String> buildStatParams(JSONObject jsonObject) {
        Map<String, String> statParams = new HashMap<>();
        try {
            String qqaction = jsonObject.optString("qqaction", "");
            statParams.put("qr_push_action", qqaction);
            // A missing pushstat key adds no qr_push_stat entry. The one exception is a
            // "bookupdate" action, which gets an empty string from optString. So
            // {"qqaction":"bookqurl"} yields only qr_push_action=bookqurl.
            if (jsonObject.has("pushstat")) {
                statParams.put("qr_push_stat", jsonObject.optString("pushstat"));
            } else if ("bookupdate".equals(qqaction)) {
                statParams.put("qr_push_stat", jsonObject.optString("pushstat"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return statParams;
    }

    public static void reportPushEvent(Context context, String message, String action) {
        try {
            // Arrived and through actions share one event ID. An unknown action keeps the empty ID
            // and is still reported.
            String eventID = "";
            if (PushHandle.arrivedAction.equals(action)) {
                eventID = "push_arrive_through";
            } else if (PushHandle.clickedAction.equals(action)) {
                eventID = "push_do_click";
            } else if (PushHandle.throughAction.equals(action)) {
                eventID = "push_arrive_through";
            }

            // Malformed JSON throws here and is caught, so nothing is reported for that message.
            JSONObject jsonObject = new JSONObject(message);
            Map<String, String> statParams = PushStatUtil.buildStatParams(jsonObject);
            PushStatUtil.reportStat(context, eventID, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportStat(Context context, String eventId, Map<String, String> params) {
        RDM.stat(eventId, params, context);
    }
}
