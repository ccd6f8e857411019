// Stand-in for the object-storage SDK (COS): an upload is a real HTTP PUT of the file with OkHttp. The region and timeouts. A region
// that is a full URL (the app's backend replacement on this machine) is the upload endpoint itself.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String region;
    final boolean https;
    final int connectionTimeout;
    final int socketTimeout;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        connectionTimeout = builder.connectionTimeout;
        socketTimeout = builder.socketTimeout;
    }

    public String endpoint(String bucket) {
        if (region != null && (region.startsWith("http://") || region.startsWith("https://"))) {
            return region.replaceAll("/+$", "") + "/" + bucket;
        }
        return (https ? "https://" : "http://") + bucket + ".cos." + region + ".myqcloud.com";
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private int connectionTimeout = 15000;
        private int socketTimeout = 30000;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setConnectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder setSocketTimeout(int timeout) {
            socketTimeout = timeout;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
