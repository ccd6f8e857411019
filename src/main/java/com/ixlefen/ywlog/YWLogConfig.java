/*
 * Holds the settings that YWLog.init reads through the builder: directories, file prefix, level,
 * console flag, retention days, key and size value. The fields are plain, with no checks;
 * validation happens in init.
 */
package com.ixlefen.ywlog;

public class YWLogConfig {
    private int cacheDays;
    private String cacheDir;

    /** 是否开启控制台输出机制 */
    private boolean consoleLogOpen;

    /** 日志存放文件夹 */
    private String logDir;

    /** 保存日志文件的前缀 */
    private String namePrefix;

    /** 影响日志记录的界别，大于等于该界别才会记录 */
    private int level;

    /** 设置全局公钥 */
    private String pubKey;

    /** 控制大小 */
    private int maxFileSize;

    /**
     * Level 6 means init skips xlog. String fields start null, and maxFileSize starts 0, which
     * makes init skip the size call.
     */
    public YWLogConfig() {
        level = 6;
        consoleLogOpen = false;
        cacheDays = 0;
    }

    public int getCacheDays() {
        return cacheDays;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public int getLevel() {
        return level;
    }

    public String getPubKey() {
        return pubKey;
    }

    public boolean isConsoleLogOpen() {
        return consoleLogOpen;
    }

    public void setCacheDays(int cacheDays) {
        this.cacheDays = cacheDays;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setConsoleLogOpen(boolean consoleLogOpen) {
        this.consoleLogOpen = consoleLogOpen;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    /**
     * YWLog reads 0 as verbose, 1 debug, 2 info, 3 warn and 4 error; 6 or higher keeps xlog
     * closed.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
