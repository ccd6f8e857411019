/*
 * Collects compression settings as string key-value pairs through a chained Builder, then copies
 * them into the config's own map on build(). CompressUtil reads that map by key to choose a tool.
 */
package com.ixlefen.compresslib;

import android.util.ArrayMap;

public class CompressConfig {

    ArrayMap<String,String> arrayMap;

    public ArrayMap<String, String> getCompressConditions() {
        return arrayMap;
    }

    private CompressConfig(Builder builder) {
        // Copying into a fresh map means Builder calls made after build() do not change this
        // config. The map returned by getCompressConditions can still be modified by its callers.
        arrayMap = new ArrayMap<>();
        arrayMap.putAll(builder.innerMap);
    }

    public static final class Builder {

        ArrayMap<String,String> innerMap;

        public Builder() {
            innerMap = new ArrayMap<>();
        }

        public Builder addCompressTools(String compressTools) {
            innerMap.put("COMPRESS_TOOLS", compressTools);
            return this;
        }

        public Builder addCompressLevel(String compressLevel) {
            innerMap.put("COMPRESS_LEVEL", compressLevel);
            return this;
        }

        public Builder addZip4jEncryptType(String zip4jEncryptType) {
            innerMap.put("COMPRESS_ENCRYPT_TYPE", zip4jEncryptType);
            return this;
        }

        /**
         * Shares the COMPRESS_ENCRYPT_TYPE key with addZip4jEncryptType, so whichever of the two
         * is called last wins.
         */
        public Builder addGzipEncryptType(String gzipEncryptType) {
            innerMap.put("COMPRESS_ENCRYPT_TYPE", gzipEncryptType);
            return this;
        }



        public CompressConfig build() {
            return new CompressConfig(this);
        }
    }

}
