/*
 * Decodes standard Base64 text, using the '+' and '/' alphabet with optional '=' padding, into
 * bytes. Each character maps to its index in ALPHABET, a 6-bit value, and four such values are
 * packed into three bytes.
 */
package com.qq.reader.common.utils.crypto;

/**
 * Utility class for Base64 decoding.
 */
public class Base64 {

    static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static byte[] DECODE_TABLE = new byte[64];

    static {
        for (int i = 0; i < 64; i++) {
            DECODE_TABLE[i] = (byte) ALPHABET.charAt(i);
        }
    }

    /** A private constructor to prevent object creation. */
    private Base64() {
    }

    public static byte[] decode(String input) {
        // Input ending in '==' matches both checks, so padding becomes 2; a single '=' gives 1.
        int padding = 0;
        if (input.endsWith("=")) {
            padding++;
        }
        if (input.endsWith("==")) {
            padding++;
        }

        // Size is ceil(length/4)*3 minus padding, e.g. "TWE=" gives ((4+3)/4)*3-1 = 2 bytes.
        byte[] decoded = new byte[(((input.length() + 3) / 4) * 3) - padding];
        int position = 0;

        // Setting up the next byte can index past the end on padded input and is caught: for
        // "TWE=", the third char writes decoded[2] into a 2-byte array, and the already complete
        // bytes are returned.
        try {
            for (int i = 0; i < input.length(); i++) {
                int data = ALPHABET.indexOf(input.charAt(i));
                // Decoding stops at the first character outside the alphabet, such as '=' or
                // whitespace.
                if (data == -1) {
                    break;
                }

                switch (i % 4) {
                    case 0:
                        decoded[position] = (byte) (data << 2);
                        break;
                    case 1:
                        decoded[position++] |= (data >> 4) & 0x3;
                        decoded[position] = (byte) (data << 4);
                        break;
                    case 2:
                        decoded[position++] |= (data >> 2) & 0xF;
                        decoded[position] = (byte) (data << 6);
                        break;
                    case 3:
                        decoded[position++] |= data & 0x3F;
                        break;
                    default:
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }

        return decoded;
    }
}
