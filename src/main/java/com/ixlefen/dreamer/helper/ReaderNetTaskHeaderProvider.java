/*
 * Builds the common header map for network requests and hands it to the request layer through
 * provideHeaders. buildHeaders gathers device ids, the channel, login fields, younger-mode state,
 * OS and network details. It then signs the version, channel, user id, a secret, a seconds
 * timestamp and the request encoding into one value, and copies the result into a
 * ReaderEncodingMap. The device model is read once and cached in a static field shared by all
 * calls.
 */
package com.ixlefen.dreamer.helper;

import android.os.Build;
import android.text.TextUtils;

import com.qq.reader.common.config.CommonConfig;
import com.qq.reader.common.utils.ProtocalUtil;
import com.qq.reader.common.utils.crypto.EasyEncrypt;
import com.qq.reader.component.logger.Logger;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.component.businesstask.IReqHeaderProvider;
import com.ixlefen.component.businesstask.ordinal.ReaderEncodingMap;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil;

import java.util.HashMap;
import java.util.UUID;

public class ReaderNetTaskHeaderProvider implements IReqHeaderProvider {
    /**
     * Filled lazily by the first buildHeaders call that finds it empty, then reused.
     */
    private static String deviceModel;

    /**
     * Copies every entry into a ReaderEncodingMap, so callers receive that map type while the
     * building code works with a plain HashMap.
     */
    private static HashMap<String, String> wrapInEncodingMap(HashMap<String, String> headers) {
        ReaderEncodingMap out = new ReaderEncodingMap();
        out.putAll(headers);
        return out;
    }

    public static HashMap<String, String> buildHeaders() {
        GlobalConfig globalConfig = GlobalConfig.INSTANCE;
        String qimei1 = GlobalConfig.getQimei16();
        String qimeil36 = GlobalConfig.getQimei36();
        String channelId = globalConfig.getDeviceChannelId();

        final LoginUser loginUser = LoginManager.getCurrentUser();
        String ywGuid;
        HashMap<String, String> out = new HashMap<>();
        if (LoginManager.isLoggedIn()) {
            out.put("loginType", LoginManager.normalizeLoginType(loginUser.getLoginType()));
            ywGuid = loginUser.getLoginUin();
            String ywKey = loginUser.getLoginKey();
            out.put("ywGuid", ywGuid);
            out.put("ywKey", ywKey);
        } else {
            // Logged-out requests omit loginType, ywGuid and ywKey, and the signature below is
            // computed over an empty user id.
            ywGuid = "";
        }
        out.put("channel", channelId);
        out.put("version", "1.0.03.888");
        out.put("oaid", GlobalConfig.getOaid());
        out.put("platform", "android");
        out.put("product", "dreamer");
        out.put("traceId", UUID.randomUUID().toString());
        if (!TextUtils.isEmpty(qimei1)) {
            out.put("qrsn", qimei1);
        }
        if (!TextUtils.isEmpty(qimeil36)) {
            out.put("qrsn36", qimeil36);
        }
        if (YoungerModeUtil.isYoungerModeActive()) {
            out.put("youngerMode", "1");
        } else {
            out.put("youngerMode", "0");
        }
        // Seconds since the epoch, cast to int. The same value is signed and sent as qrtm, so both
        // come from this one variable. For example, 1700000000123 ms becomes 1700000000.
        int time = (int) (System.currentTimeMillis() / 1000L);
        String requestEncode = ProtocalUtil.getRequestEncode();
        String sign = CommonConfig.buildMd5Key("1.0.03.888", channelId, ywGuid, EasyEncrypt.getSecret(), time, requestEncode);
        out.put("qrsy", sign);
        out.put("qrtm", String.valueOf(time));
        out.put("qrem", requestEncode);
        out.put("osVersion", Build.VERSION.RELEASE);
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceInfoMonitor.getModel();
        }
        out.put("deviceType", deviceModel);
        out.put("versionCode", String.valueOf(6));
        try {
            // Read failures are caught and printed so they never stop the headers from being
            // built. A null name is simply left out.
            String name = DeviceInfoMonitor.getString(AppContext.applicationContext.getContentResolver(), "bluetooth_name");
            if (name != null) {
                out.put("deviceName", name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        out.put("net_type", YWNetUtil.getHeaderNetType(AppContext.applicationContext));
        return wrapInEncodingMap(out);
    }

    @Override
    public void provideHeaders(HashMap<String, String> filteredRequiredFields) {
        if (filteredRequiredFields != null) {
            // Entries from buildHeaders overwrite any same-named fields the caller already put in
            // the map.
            filteredRequiredFields.putAll(buildHeaders());
            // the login key is kept out of the log
            HashMap<String, String> logged = new HashMap<>(filteredRequiredFields);
            logged.remove("ywKey");
            Logger.d("initBasicHeader", logged.toString(), true);
        }
    }
}
