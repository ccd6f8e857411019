/*
 * Reads and writes a stored JSON object that maps each app key to an Ostar string, and fills the
 * Cheetah SDK's user info with device, network and app values. loadJson gets the bytes from U.d
 * when LocalStorage2 is enabled and U.a is true, and treats the first byte as a type tag. getOstar
 * parses one key's entry. saveOstar reloads the whole object, replaces one key and writes it back
 * through LocalStorage2. reportInitInfo uses getOstar for the q16 and q36 entries, while
 * getStorageStatus and buildKeyValueString derive short strings from the files path and from U.c.
 */
package com.ixtatix.star.store;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ixtatix.star.appinfo.AppVersionInfo;
import com.ixtatix.star.appinfo.NetworkState;
import com.ixtatix.star.codey.CheetahSdk;
import com.ixtatix.star.codey.ICheetahSdk;
import com.ixtatix.star.codey.shell.UserInfoType;
import com.ixtatix.star.config.ConfigStore;
import com.ixtatix.star.device.DeviceInfo;
import com.ixtatix.star.info.BizInfoProxy;
import com.ixtatix.star.info.DefaultSdkInfo;
import com.ixtatix.star.install.InstallTimeGate;
import com.ixtatix.star.log.ErrorReporter;
import com.ixtatix.star.ostar.parser.OstarParser;
import com.ixtatix.star.sdk.Ostar;
import com.ixtatix.star.storage.local.LocalStorage2;
import com.ixtatix.star.zero.U;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ostar管理器
 */
public class OstarHelper {
    private static final int ENCRYPT_TYPE_NO_NEED = 0x00;
    /**
     * Together with the tag above, these are the only first-byte tags whose payload loadJson
     * keeps.
     */
    private static final int ENCRYPT_TYPE_LEGACY = 0x64;

    @NonNull
    public static JSONObject loadJson(String appKey) {
        String json = "";

        // If storage is disabled, U.a is false or too few bytes arrive, json stays empty and an
        // empty JSONObject is returned, never null.
        if (LocalStorage2.instance.enabled) {
            long timeNs = System.currentTimeMillis();
            byte[] bytes = null;
            if (U.a) {
                try {
                    bytes = U.d(timeNs);
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }

            // At least two bytes are needed: the tag byte plus a payload.
            if (bytes != null && bytes.length > 1) {
                int encryptType = bytes[0];
                if (encryptType == ENCRYPT_TYPE_LEGACY) {
                    // The legacy tag also sets forceNew on this key's InstallTimeGate, and its
                    // payload is still used.
                    InstallTimeGate.getInstance(appKey).forceNew = true;
                }

                byte[] data = Arrays.copyOfRange(bytes, 1, bytes.length);
                // The payload is decoded with the platform default charset.
                json = new String(data);

                // Example: tag 0x00 or 0x64 keeps the text, while tag 0x01 resets json to empty so
                // nothing is parsed.
                if (encryptType != ENCRYPT_TYPE_NO_NEED && encryptType != ENCRYPT_TYPE_LEGACY) {
                    json = "";
                }
            }
        }

        JSONObject jsonObject = null;
        try {
            if (!json.isEmpty()) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public static String buildUserIdJson(String appKey) {
        BizInfoProxy bizInfoProxy = new BizInfoProxy(appKey);
        // Without a delegate the result is "{}".
        Map<String, String> map = bizInfoProxy.getDelegate() == null ? new HashMap<String, String>() : bizInfoProxy.getDelegate().getParams();
        return new JSONObject(map).toString();
    }

    public static void reportInitInfo(String appKey) {
        DefaultSdkInfo tmInfo = DefaultSdkInfo.getInstance();
        BizInfoProxy bizInfoProxy = new BizInfoProxy(appKey);
        DeviceInfo deviceInfo = DeviceInfo.create(appKey);
        NetworkState networkState = NetworkState.getInstance();
        // When nothing is stored, ostar is null and q16 and q36 are sent as empty strings.
        Ostar ostar = getOstar(appKey);
        try {
            // Each setUserInfo returns the SDK so the chain continues; a value replaces any
            // earlier one of the same type.
            ICheetahSdk sdk = CheetahSdk.getInstance()
                    .setUserInfo(UserInfoType.TYPE_APP_KEY.toString(), appKey)
                    .setUserInfo(UserInfoType.TYPE_CHANNEL_ID.toString(),
                            bizInfoProxy.getDelegate() == null ? "" : bizInfoProxy.getDelegate().getChannelId())
                    .setUserInfo(UserInfoType.TYPE_Q16.toString(), ostar == null ? "" : ostar.getQ16())
                    .setUserInfo(UserInfoType.TYPE_Q36.toString(), ostar == null ? "" : ostar.getQ36())
                    .setUserInfo(UserInfoType.TYPE_USER_ID_PARAM.toString(), buildUserIdJson(appKey))
                    .setUserInfo(UserInfoType.TYPE_EI.toString(), deviceInfo.getEi())
                    .setUserInfo(UserInfoType.TYPE_SI.toString(), deviceInfo.getSi())
                    .setUserInfo(UserInfoType.TYPE_MC.toString(), deviceInfo.getMc())
                    .setUserInfo(UserInfoType.TYPE_CD.toString(), deviceInfo.getCd())
                    .setUserInfo(UserInfoType.TYPE_NET_WORK_TYPE.toString(), networkState.networkType == null ? "" : networkState.networkType)
                    .setUserInfo(UserInfoType.TYPE_AD.toString(), deviceInfo.getAd());
            // 版本号懒加载
            if (AppVersionInfo.version == null) {
                // Loaded on first use and cached in the static field for later calls.
                AppVersionInfo.version = AppVersionInfo.loadVersion();
            }
            sdk.setUserInfo(UserInfoType.TYPE_APP_VERSION.toString(), AppVersionInfo.version)
                    .setUserInfo(UserInfoType.TYPE_QM_VERSION.toString(), tmInfo.getSdkVersion())
                    .setUserInfo(UserInfoType.TYPE_OD.toString(), deviceInfo.getOd());
        } catch (Throwable e) {
            // A failure stops the remaining calls in the chain, but values already set stay in the
            // SDK.
            ErrorReporter.report(e);
        }
    }

    /**
     * True only when Integer.parseInt succeeds: "12" passes, while "12.5", null and numbers beyond
     * int range do not.
     */
    public static boolean isNumeric(String str) {
        boolean isNumeric = false;
        try {
            Integer.parseInt(str);
            isNumeric = true;
        } catch (NumberFormatException ignored) {

        }
        return isNumeric;
    }

    public static Ostar getOstar(String appKey) {
        JSONObject root = loadJson(appKey);
        ErrorReporter.log("SDK_INIT ｜ 本地加密", " 获取存储Ostar:%s ", root.toString());

        Ostar ostar = null;
        // optString gives an empty string for a missing key, so an absent entry yields null.
        String content = root.optString(appKey);
        if (content != null && !content.isEmpty()) {
            ostar = OstarParser.parse(content);
            ostar.setAppKey(appKey);
        }
        return ostar;
    }

    /**
     * Returns "0", "1" or "2" from the files path; split("/") puts an empty string first, so index
     * 3 is the third path component.
     */
    public static String getStorageStatus(Context context) {
        if (context == null) {
            return "0";
        }

        String packageName = AppVersionInfo.getPackageName();
        String userPath = context.getFilesDir().getAbsolutePath();

        String[] userDirs = userPath.split("/");
        // 文件存储状态(0：正常，1：多用户，2：独立用户)
        int status = 0;
        // Before M, e.g. "/data/data/com.app/files" gives index 3 "com.app"; if that equals the
        // package the result is 0, a non-zero number gives 1, anything else 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (userDirs.length < 4) {
                status = 0;
            } else {
                String userDir = userDirs[3];
                if (userDir.equals(packageName)) {
                    status = 0;
                } else if (isNumeric(userDir) && !userDir.equals("0")) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
        } else {
            // From M on, "/data/user/10/com.app/files" gives "10" and thus 1;
            // "/data/user/0/com.app/files" gives 0 when "com.app" matches the package, otherwise
            // 2.
            if (userDirs.length < 5) {
                status = 0;
            } else {
                String userDir = userDirs[3];
                String pkgName = userDirs[4];

                if (isNumeric(userDir) && !userDir.equals("0")) {
                    status = 1;
                } else {
                    if (pkgName.equals(packageName)) {
                        status = 0;
                    } else {
                        status = 2;
                    }
                }
            }
        }
        return String.valueOf(status);
    }

    /**
     * 将最新的ostar保存
     *
     * @param ostar   最新ostar信息
     * @param appKey app标识
     */
    public static synchronized void saveOstar(String appKey, String ostar) {
        // Synchronized so that concurrent saves cannot interleave their read-modify-write; entries
        // for other app keys survive because the whole loaded object is written back.
        JSONObject root = loadJson(appKey);

        try {
            root.put(appKey, ostar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = root.toString();

        int result = LocalStorage2.instance.save(appKey, json);

        // Only a zero result counts as success, and only then is the time recorded under "q_s_t"
        // in this key's ConfigStore.
        if (result == 0) {
            final long timestamp = System.currentTimeMillis();
            ConfigStore.getInstance(appKey).putLong("q_s_t", timestamp);

            ErrorReporter.log("OSTAR", "Ostar成功更新到本地: %s (appKey: %s)", json, appKey);
        }
    }

    /**
     * Returns null when U.a is false, U.c is missing or U.c returns null. Otherwise nulls become
     * empty and spaces, tabs, '&', ':', '=' and ';' are removed, so no value can break the "k:v;"
     * format.
     */
    public static synchronized String buildKeyValueString(int count) {
        String[] array = null;
        if (U.a) {
            try {
                array = U.c(count);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        if (array == null) {
            return null;// 低版本jni无此数据,不拼接
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                array[i] = "";
            }
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].trim().replace(" ", "").replace("\t", "").replace("&", "").replace(":", "").replace("=", "").replace(";", "");
        }
        StringBuilder keyValues = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Labels skip k10 so it can be appended last: a 10-element array gives k1..k9 for
            // indexes 0..8, k11 for index 9, then "k10:1".
            if (i >= 9) {
                keyValues.append("k").append(i + 2).append(":").append(array[i]).append(";");
            } else {
                keyValues.append("k").append(i + 1).append(":").append(array[i]).append(";");
            }
        }
        keyValues.append("k10:").append(1);
        return keyValues.toString();
    }

}
