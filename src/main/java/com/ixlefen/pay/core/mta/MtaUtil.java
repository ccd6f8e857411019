package com.ixlefen.pay.core.mta;

import android.app.Application;

import com.ixlefen.pay.core.utils.LogUtil;

import java.util.Map;

/**
 * Steps of the pay flow (event, step 1 start / 2 success / 3 failure), written to the pay log.
 */
public class MtaUtil {
    private static boolean inited;

    public static void init(Application application) {
        inited = application != null;
    }

    public static void onMta(String event, String step, Map<String, String> params, String desc) {
        onMta(event, step, 0, "", params, desc);
    }

    public static void onMta(String event, String step, int code, String msg, Map<String, String> params, String desc) {
        if (inited) {
            LogUtil.d(event + " " + step + " " + desc + " code=" + code + " " + msg + " " + params);
        }
    }
}
