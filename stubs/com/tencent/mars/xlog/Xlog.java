// Stand-in for the native xlog writer (mars xlog): writes plain text files. Opens the day's file under the log dir and appends lines.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static File logDir;
    private static String namePrefix;
    private static boolean consoleLogOpen;
    private static long maxFileSize;

    /**
     * Ignores level, mode, cacheDir, cacheDays and pubKey, so every level is written as plain
     * text, unlike real xlog, which filters by level and can encrypt with pubKey.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                                 int cacheDays, String pubKey) {
        Xlog.logDir = new File(logDir);
        Xlog.logDir.mkdirs();
        Xlog.namePrefix = namePrefix;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    static synchronized void close() {
        logDir = null;
    }

    @Override
    public synchronized void write(char level, String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.INFO, tag, msg);
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File file = new File(logDir, namePrefix + "_" + day + ".xlog");
        if (maxFileSize > 0 && file.length() > maxFileSize) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer writer = new FileWriter(file, true)) {
            writer.write("[" + level + "][" + time + "][" + tag + "] " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
