/*
 * Reads and writes small user settings kept in private key-value preference files through
 * KVStorage. The clipboard flag and the trial-mode flag share the "USER_CONFIG" file. The nested
 * ProgressBar and SwipeRefresh groups each keep their own file, so both can store a lottie JSON
 * string under the same key "lottie_json" without clashing. buildMd5Key is a standalone hashing
 * helper that reads and writes no storage.
 */
package com.qq.reader.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.qq.reader.common.utils.crypto.MD5Coding;
import com.ixlefen.component.kvstorage.KVStorage;

import java.nio.charset.StandardCharsets;

public class CommonConfig extends KVStorage {
    private static final String CONFIG = "USER_CONFIG";
    private static final String TRIAL_MODE = "USER_TRIAL_MODE";
    /**
     * Key for the clipboard flag inside the USER_CONFIG file, read by getClipboardOpenState and
     * written by setClipboardOpen.
     */
    private static String clipboardKey = "open_clipboard";

    public static SharedPreferences getPreferences(String configName) {
        return KVStorage.getPreferences(configName, Context.MODE_PRIVATE);
    }

    /**
     * The flag is stored as an int, and a missing entry reads as 1, so the clipboard counts as
     * open until setClipboardOpen(false) writes 0.
     */
    public static int getClipboardOpenState() {
        return getPreferences(CONFIG).getInt(clipboardKey, 1);
    }

    /**
     * Joins the four strings with "|". Unless time is -1, it also appends time and protocol. For
     * example, ("a","b","c","d",-1,x) hashes "a|b|c|d" and x is ignored. Null strings are appended
     * as "null". The result is the hex MD5 of the UTF-8 bytes.
     */
    public static String buildMd5Key(String version, String channel, String uin, String secret, int time, String protocol) {
        StringBuilder sb = new StringBuilder();
        sb.append(version);
        sb.append("|");
        sb.append(channel);
        sb.append("|");
        sb.append(uin);
        sb.append("|");
        sb.append(secret);
        if (time != -1) {
            sb.append("|");
            sb.append(time);
            sb.append("|");
            sb.append(protocol);
        }
        return MD5Coding.digestHex(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A missing entry reads as false, and no method in this class writes TRIAL_MODE.
     */
    public static boolean isUserTrialMode() {
        return getPreferences(CONFIG).getBoolean(TRIAL_MODE, false);
    }


    public static void setClipboardOpen(boolean open) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        getPreferences(CONFIG).edit().putInt(clipboardKey, open ? 1 : 0).apply();
    }

    /**
     * Keeps a progress-bar animation JSON in its own "PROGRESS_BAR" file; an empty string from the
     * getter means nothing has been saved.
     */
    public static  class  ProgressBar {
        private static final String KEY_ANIM = "PROGRESS_BAR";

        private  static final String KEY_LOTTIE_JSON =  "lottie_json";

        public static String getLottieJson(){
            return  getPreferences(KEY_ANIM).getString(KEY_LOTTIE_JSON,"");
        }
        public static void setLottieJson(String json){
            KVStorage.saveEditor(KVStorage.getEditor(KEY_ANIM).putString(KEY_LOTTIE_JSON,json), true);
        }
    }

    /**
     * Follows the same pattern as ProgressBar under the "SWIPE_REFRESH" file, and adds a color int
     * that reads as Color.WHITE until setColor stores one.
     */
    public static  class  SwipeRefresh {
        private static final String KEY_REFRESH = "SWIPE_REFRESH";

        private  static final String KEY_LOTTIE_JSON =  "lottie_json";
        private  static final String KEY_COLOR = "color";
        public static String getLottieJson(){
            return  getPreferences(KEY_REFRESH).getString(KEY_LOTTIE_JSON,"");
        }
        public static int getColor() {
            return getPreferences(KEY_REFRESH).getInt(KEY_COLOR, Color.WHITE);
        }
        public static void setLottieJson(String json){
            KVStorage.saveEditor(KVStorage.getEditor(KEY_REFRESH).putString(KEY_LOTTIE_JSON,json), true);
        }

        public static void setColor(int color) {
            KVStorage.applyEditor(KVStorage.getEditor(KEY_REFRESH).putInt(KEY_COLOR,color));
        }
    }
}
