package com.qq.reader.component.logger;

/**
 * Settings for {@link Logger}: level (0 verbose .. 4 error, 6 off), whether log files are written, the log
 * and cache directories, the file name prefix, how many days files are kept and whether xlog also prints
 * to the console.
 */
public class LogConfiguration {
    int level = 6;
    boolean logFile;
    String logDir;
    String cacheDir;
    String namePrefix;
    int keepDays;
    boolean consoleLogOpen;

    public static class Builder {
        private final LogConfiguration configuration = new LogConfiguration();

        public Builder setLevel(int level) {
            configuration.level = level;
            return this;
        }

        public Builder setLogFile(boolean logFile) {
            configuration.logFile = logFile;
            return this;
        }

        public Builder setLogDir(String logDir) {
            configuration.logDir = logDir;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            configuration.cacheDir = cacheDir;
            return this;
        }

        public Builder setNamePrefix(String namePrefix) {
            configuration.namePrefix = namePrefix;
            return this;
        }

        public Builder setKeepDays(int keepDays) {
            configuration.keepDays = keepDays;
            return this;
        }

        public Builder setConsoleLogOpen(boolean consoleLogOpen) {
            configuration.consoleLogOpen = consoleLogOpen;
            return this;
        }

        public LogConfiguration build() {
            return configuration;
        }
    }
}
