// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. Transfer settings.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
