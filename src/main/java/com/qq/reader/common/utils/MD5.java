/*
 * Keeps an MD5 state of four words and a two-word count in long arrays. The constructor's reset
 * zeroes the count and loads the standard MD5 initial words.
 */
package com.qq.reader.common.utils;

public class MD5 {

    private long[] state = new long[4];
    private long[] count = new long[2];

    public MD5() {
        reset();
    }

    private void reset() {
        count[0] = 0;
        count[1] = 0;

        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }
}
