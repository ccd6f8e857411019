package codec.log.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Stand-in for the log collector's client codec: carries the record text as Base64 of its UTF-8
// bytes, which the collector decodes.
public class LogEncoder {
    public static String encode(String log) {
        return Base64.encodeToString(log.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
