/*
 * Builds the device report as a JSONObject. DeviceInfoHelper fills app, build, display and network
 * fields into one DeviceInfo, which is converted to JSON. Optional geeid, zid and o_aid keys are
 * then added according to the three flags. Each optional key is guarded separately, so a failing
 * provider is logged and the others still run. A second method returns just the package name and
 * signature hash.
 */
package com.geetest.onelogin.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.geetest.onelogin.h.GeeIdProvider;
import com.geetest.onelogin.h.OaidProvider;
import com.geetest.onelogin.h.ZidProvider;
import com.geetest.onelogin.t.ErrorLogger;
import com.geetest.onelogin.t.Logger2;
import com.geetest.onelogin.t.Tracer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import org.json.JSONObject;

/**
 * 硬件信息采集工具类
 */
public class DeviceInfoCollector {

    /**
     * 收集应用、设备、网络信息，并按开关附加 geeId、Zid、OAID
     *
     * @param cx             上下文
     * @param isPhoneLabel   未使用
     * @param geeIdPlugin    是否采集 geeId
     * @param zidPlugin      是否采集 Zid
     * @param getOaidkPlugin 是否采集 OAID
     */
    public static JSONObject getDeviceInfo(Context cx, boolean isPhoneLabel, boolean geeIdPlugin, boolean zidPlugin, boolean getOaidkPlugin) {
        Tracer.getInstance().begin("getDeviceInfo");
        DeviceInfo deviceInfo = new DeviceInfo();
        // Each fill method catches its own exceptions, so a failure in one still lets the later
        // ones run; this outer catch only covers anything that escapes them.
        try {
            DeviceInfoHelper.fillAppInfo(cx, deviceInfo);
            DeviceInfoHelper.fillBuildInfo(deviceInfo);
            DeviceInfoHelper.fillDisplayInfo(cx, deviceInfo);
            DeviceInfoHelper.fillNetworkInfo(cx, deviceInfo);
        } catch (Exception e) {
            // ignore
        }

        JSONObject object = deviceInfo.toJSONObject();

        if (geeIdPlugin) {
            try {
                // geeid is written only when the provider reports itself available; otherwise the
                // key is left out.
                if (GeeIdProvider.isAvailable()){
                    object.put("geeid", GeeIdProvider.getGeeId());
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        if (zidPlugin) {
            try {
                object.put("zid", ZidProvider.getZid(cx));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        if (getOaidkPlugin) {
            try {
                String oaid = OaidProvider.getOaid(cx);
                // A null or empty OAID is stored as an empty string, so the o_aid key is present
                // whenever this step does not throw.
                if (TextUtils.isEmpty(oaid)){
                    object.put("o_aid", "");
                } else {
                    object.put("o_aid", oaid);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        Tracer.getInstance().end("getDeviceInfo");
        return object;
    }

    /**
     * 获取Package 包名和包签名
     * @return JSONObject 包名和包签名
     */
    public static JSONObject getPackageInfoJson(Context cx) {
        JSONObject packageObj = new JSONObject();
        try {
            PackageManager pm = cx.getPackageManager();
            PackageInfo pi = InstalledAppListMonitor.getPackageInfo(pm, cx.getPackageName(), 0);
            // With no package info the object is returned empty; an exception is logged and
            // whatever was already put is returned.
            if (pi != null) {
                packageObj.put("vendor", pi.packageName);
                packageObj.put("packagesign", SignatureUtil.getPackageSignature(cx));
            }
        } catch (Exception e) {
            Logger2.error("getPackage error:" + e.toString());
        }
        return packageObj;
    }
}
