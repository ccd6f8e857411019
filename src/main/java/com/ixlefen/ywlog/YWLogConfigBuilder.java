/*
 * A chainable wrapper around one YWLogConfig, which it creates and changes in place; each setter
 * writes straight through and returns the same builder. There is no separate build step.
 * YWLog.init takes the Builder itself and reads every value through its getters. Changes made
 * after init take effect only when init runs again.
 */
package com.ixlefen.ywlog;

public class YWLogConfigBuilder {
    public static class Builder {
        /**
         * Created once per builder, so every setter call on the same builder adds to one config.
         */
        private YWLogConfig config;

        public Builder() {
            config = new YWLogConfig();
        }

        /**
         * @return 保留天数，默认为0
         */
        public int getCacheDays() {
            return config.getCacheDays();
        }

        /**
         * @return 日志缓存目录
         */
        public String getCacheDir() {
            return config.getCacheDir();
        }

        /**
         * @return 日志存放目录
         */
        public String getLogDir() {
            return config.getLogDir();
        }

        /**
         * @return 日志文件前缀
         */
        public String getNamePrefix() {
            return config.getNamePrefix();
        }

        /**
         * init passes this value to xlog only when it is above zero.
         */
        public int getMaxFileSize() {
            return config.getMaxFileSize();
        }

        /**
         * @return 日志基本等级，默认为6，不记录
         */
        public int getLevel() {
            return config.getLevel();
        }

        /**
         * @return 加密用公钥
         */
        public String getPubKey() {
            return config.getPubKey();
        }

        /**
         * @return 控制台日志是否开启
         */
        public boolean isConsoleLogOpen() {
            return config.isConsoleLogOpen();
        }

        /**
         * @param cachedays 日志保留天数，默认为0
         */
        public Builder setCacheDays(int cachedays) {
            // Stored without checks and passed to appenderOpen unchanged.
            config.setCacheDays(cachedays);
            return this;
        }

        /**
         * @param cachedir 日志缓存目录
         */
        public Builder setCacheDir(String cachedir) {
            // When level is below 6, a null or empty value makes init call onError and return
            // without opening xlog.
            config.setCacheDir(cachedir);
            return this;
        }

        /**
         * @param consoleLogOpen 是否开启控制台日志，默认关闭
         */
        public Builder setConsoleLogOpen(boolean consoleLogOpen) {
            config.setConsoleLogOpen(consoleLogOpen);
            return this;
        }

        /**
         * @param logdir 日志存放目录
         */
        public Builder setLogDir(String logdir) {
            // Needed just like the cache directory, and also kept as the value returned by
            // YWLog.getXLogPath.
            config.setLogDir(logdir);
            return this;
        }

        /**
         * @param prefix 日志文件前缀
         */
        public Builder setNamePrefix(String prefix) {
            // A third required value: when it is empty, init fails before opening xlog.
            config.setNamePrefix(prefix);
            return this;
        }

        /**
         * @param level 日志基本等级，默认为6，不记录
         */
        public Builder setLevel(int level) {
            // Example: setLevel(3) makes YWLog write only w and e calls, plus any call marked
            // important.
            config.setLevel(level);
            return this;
        }

        /**
         * @param pubKey 加密用公钥
         */
        public Builder setPubKey(String pubKey) {
            // Passed unchanged as the last argument of appenderOpen.
            config.setPubKey(pubKey);
            return this;
        }
    }

}
