// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: reads protobuf wire data from a byte array.
package com.tencent.qmethod.pandoraex.core.ext.netcap;

import java.io.IOException;

/**
 * Reads protobuf values from a byte array: varints carry seven bits per byte, low group first,
 * fixed values are little-endian, readTag gives 0 at the end, where other reads throw IOException.
 */
public class PBCodedInputStream {
    private final byte[] buffer;
    private int pos;

    private PBCodedInputStream(byte[] buffer) {
        this.buffer = buffer == null ? new byte[0] : buffer;
    }

    public static PBCodedInputStream newInstance(byte[] buffer) {
        return new PBCodedInputStream(buffer);
    }

    public int readTag() throws IOException {
        return pos >= buffer.length ? 0 : (int) readRawVarint64();
    }

    public long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    public int readInt32() throws IOException {
        return (int) readRawVarint64();
    }

    public int readFixed32() throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (readRawByte() & 0xFF) << (8 * i);
        }
        return value;
    }

    public long readFixed64() throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) (readRawByte() & 0xFF) << (8 * i);
        }
        return value;
    }

    public byte[] readRawBytes(int size) throws IOException {
        if (size < 0 || pos + size > buffer.length) {
            throw new IOException("truncated message");
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }

    private byte readRawByte() throws IOException {
        if (pos >= buffer.length) {
            throw new IOException("truncated message");
        }
        return buffer[pos++];
    }
}
