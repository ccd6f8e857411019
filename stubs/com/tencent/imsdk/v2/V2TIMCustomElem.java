// Stand-in for the IM client library's (com.tencent.imsdk) custom element: the raw bytes a business
// message carries (the app's system messages are JSON).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
