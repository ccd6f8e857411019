/*
 * Finds the signing block from the end of the APK, walks its id-value pairs and parses the channel
 * pair as JSON; any read or parse error ends in null.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that the packaging step wrote into the APK signing block (id 0x71777777, a JSON object with a
 * "channel" field). Returns null when the installed package carries none.
 */
public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = apk.length();
            // At most 0xFFFF + 22 bytes are read from the end, or the whole file when it is
            // shorter; a 10,000-byte file is read in full, and scanning starts at offset 9,978.
            int tail = (int) Math.min(length, 0xFFFF + 22);
            ByteBuffer end = read(apk, length - tail, tail);
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) != 0x06054b50) {
                    continue;
                }
                // The int 16 bytes past the marker, read unsigned, is the offset the code takes as
                // the central directory; the 24 bytes just before it hold the block size and the
                // magic text.
                long centralDir = end.getInt(i + 16) & 0xFFFFFFFFL;
                ByteBuffer footer = read(apk, centralDir - 24, 24);
                if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long blockSize = footer.getLong(0);
                // The pairs run from centralDir - blockSize up to the 24-byte footer; each is an
                // 8-byte length, a 4-byte id and length - 4 value bytes, all little-endian.
                ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 24);
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    if (id == CHANNEL_BLOCK_ID) {
                        byte[] value = new byte[(int) pairLength - 4];
                        pairs.get(value);
                        return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                    }
                    pairs.position(pairs.position() + (int) pairLength - 4);
                }
                return null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
