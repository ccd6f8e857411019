/*
 * Small helpers for text fields, maps, StringBuilder reuse and the clipboard.
 */
package com.qq.reader.statistics.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import java.util.Map;

public class Utility {

    public static String getTextOrDefault(@NonNull EditText editText, String defaultText) {

        // The text is trimmed first, so whitespace-only input yields defaultText.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return defaultText;
        }
        return text;
    }

    public static <K, V> V getOrDefault(@Nullable Map<K, V> map, K key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        // Three cases give defaultValue: a null map, an absent key, or a key mapped to null; the
        // containsKey check alone would not catch the last.
        if (!map.containsKey(key)) {
            return defaultValue;
        }
        V value = map.get(key);
        return firstNonNull(value, defaultValue);
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    public static void clear(@NonNull StringBuilder stringBuilder) {
        try {
            // Deleting the whole range empties the builder but keeps its allocated capacity for
            // reuse.
            stringBuilder.delete(0, stringBuilder.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(@NonNull Context context, @NonNull String content){
        if (TextUtils.isEmpty(content)){
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Empty content is skipped above. The clip is labeled "Label" and set through
        // ClipboardMonitor.setPrimaryClip rather than on the manager directly, and nothing happens
        // if the service is unavailable.
        ClipData clipData = ClipData.newPlainText("Label", content);
        if (clipboardManager != null){
            ClipboardMonitor.setPrimaryClip(clipboardManager,clipData);
        }
    }


}
