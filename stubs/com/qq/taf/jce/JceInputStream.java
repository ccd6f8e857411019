// Stand-in for the JCE/TAF codec runtime: the members the project's com/qq/jce code uses. A reader over a byte buffer.
package com.qq.taf.jce;

import java.nio.ByteBuffer;

public class JceInputStream {
    private ByteBuffer buffer;

    public JceInputStream() {
        this(new byte[0]);
    }

    public JceInputStream(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public void wrap(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }
}
