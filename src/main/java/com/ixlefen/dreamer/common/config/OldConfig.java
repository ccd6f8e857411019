/*
 * Reads and writes user and system settings through KVStorage preference files, each picked by
 * name: BIZ_CONFIG for user flags, and USER_PROTOCOL, LOCAL_STORAGE and SYS_CONFIG for app-wide
 * values. Every method is static and fetches its preference file on each call. The only state held
 * here is lastWebLikeRecord, which getWebUserLikeRecord refreshes each time it runs. Getters and
 * setters share a key and an encoding, so a value written by one setter is read back by its
 * matching getter.
 */
package com.ixlefen.dreamer.common.config;

import android.content.Context;

import com.qq.reader.common.utils.RDMUtil;
import com.ixlefen.component.kvstorage.KVStorage;

@Deprecated
public class OldConfig extends KVStorage {

    //最近一次读取到的 WEB_USER_LIKE_RECORD 值
    public static int lastWebLikeRecord = -1;

    public static class UserConfig {
        private static String openRecommendKey = "open_recommend";
        /**
         * Stored as an int; returns 1 when nothing was saved, so recommendations count as on until
         * set.
         */
        public static int getOpenRecommend(Context context) {
            return getPreferences("BIZ_CONFIG").getInt(openRecommendKey, 1);
        }

        /**
         * Writes 1 or 0 so getOpenRecommend reads back the same int encoding.
         */
        public static void setOpenRecommend(Context context, boolean isOn) {
            getPreferences("BIZ_CONFIG").edit().putInt(openRecommendKey, isOn ? 1 : 0)
                    .apply();
        }

        public static int getWebUserLikeRecord(Context context){
            // -1 means never saved; lastWebLikeRecord keeps that raw -1 while the caller gets 0,
            // so later readers of the field can tell an unset record from a stored zero.
            int res = getPreferences("BIZ_CONFIG").getInt("WEB_USER_LIKE_RECORD",-1);
            lastWebLikeRecord = res;
            return lastWebLikeRecord == -1 ? 0 : lastWebLikeRecord;

        }


        //缓存用户绑定手机的情况
        public static boolean isUserBindPhone(){
            // Only a stored 1 counts as bound; the default -1 and any other value read as false.
            return getPreferences("BIZ_CONFIG").getInt("user_is_bind_phone",-1) == 1;
        }

        public static void setUserBindPhone(int isBind) {
            // Stores the int as given with no range check, so a value of 2 later reads back as not
            // bound.
            applyEditor(getEditor("BIZ_CONFIG").putInt("user_is_bind_phone", isBind));
        }

        //缓存用于判断绑定手机状态的变量
        public static void setUserPhoneValidateState(int phoneValidateState) {
            applyEditor(getEditor("BIZ_CONFIG").putInt("user_phone_validate_state", phoneValidateState));
        }
    }

    public static class SysConfig {
        /**
         * Returns an empty string, not null, when no protocol data has been saved.
         */
        public static String getUserProtocolData(Context context) {
            return getPreferences("USER_PROTOCOL")
                    .getString("USER_PROTOCOL_DATA_SP_CONFIG", "");
        }

        public static void setUserProtocolData(Context context, String data) {
            applyEditor(getEditor("USER_PROTOCOL")
                    .putString("USER_PROTOCOL_DATA_SP_CONFIG", data));
        }

        /**
         * Defaults to false, so the protocol counts as not accepted until true is written.
         */
        public static boolean isUserProtocolAccepted(Context context) {
            return getPreferences("USER_PROTOCOL").getBoolean(
                    "USER_PROTOCOL_SP_CONFIG", false);
        }

        public static void setUserProtocolAccepted(Context context,
                                                          boolean isAccept) {
            applyEditor(getEditor("USER_PROTOCOL").putBoolean("USER_PROTOCOL_SP_CONFIG", isAccept));
        }

        public static String getRdmId(Context context) {
            // Comes from RDMUtil rather than a preference file, so there is no matching setter.
            return RDMUtil.getOstarInfo();
        }

        /**
         * Unlike the other string getters here, returns null when the key was never stored.
         */
        public static String getLocalString(Context context, String key) {
            return getPreferences("LOCAL_STORAGE").getString(key,
                    null);
        }

        public static void putLocalString(Context context, String key,
                                          String value) {
            applyEditor(getEditor("LOCAL_STORAGE").putString(key, value));
        }

        public static void removeLocalString(Context context, String key) {
            applyEditor(getEditor("LOCAL_STORAGE").remove(key));
        }

        public static String getAbTest(Context context) {
            return getPreferences("SYS_CONFIG").getString("AB_TEST",
                    "");
        }

        public static void setAbTest(Context context, String abTest) {
            applyEditor(getEditor("SYS_CONFIG").putString("AB_TEST", abTest));
        }

        public static long getStatisticDelay(long defaultValue) {
            // The caller supplies the fallback, returned until STATISICDELAY has been written.
            return getPreferences("SYS_CONFIG").getLong("STATISICDELAY", defaultValue);
        }


        public static void setStatisticDelay(long value) {
            applyEditor(getEditor("SYS_CONFIG").putLong("STATISICDELAY", value));
        }

    }

}
