/*
 * Utility that drains a whole InputStream into one UTF-8 String in a single call.
 */
package com.ixlefen.reader.zebra.cache.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IoUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String streamToString(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies chunks of up to 8192 bytes until read returns -1; decoding only once at the
            // end keeps any multi-byte UTF-8 character that is split across two chunks intact.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
