/*
 * Process-wide slot for a pluggable Logger: setLogger installs an implementation and getLogger
 * returns it. The field is volatile, so a logger set on one thread is visible to others; it is
 * null until set, so callers must check.
 */
package com.ixlefen.component.imageloader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"StaticFieldLeak", "unused"})
public final class YWImageLog {

    @NotNull
    public static final YWImageLog INSTANCE = new YWImageLog();

    private YWImageLog() {
    }

    @Nullable
    private static volatile Logger logger;

    /**
     * Get the log impl.
     */
    @Nullable
    public static Logger getLogger() {
        return YWImageLog.logger;
    }

    /**
     * Set the log impl.
     */
    public static void setLogger(@Nullable Logger logger) {
        YWImageLog.logger = logger;
    }

    /**
     * Log interface.
     */
    public interface Logger {
        void debug(@NotNull String content);

        void error(@NotNull String content);
    }
}
