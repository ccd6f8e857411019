/*
 * Copies a database file to a backup path on a low-priority thread, at most once per twelve-hour
 * window measured against a caller-supplied minute stamp. The caller fills the package-private
 * fields before start(), and the optional listener is called on this thread. The old backup is
 * deleted first because DBErrorHandler.copyFile treats an existing destination as success without
 * copying.
 */
package com.xx.reader.base.db;

import android.os.Process;

import java.io.File;
import java.util.Calendar;

class DBBackupThread extends Thread {
    int savedMinute;

    DBErrorHandler.DBBackupListener backupListener;

    String sourcePath;

    String backupPath;

    @Override
    public void run() {
        // 降低线程优先级
        Process.setThreadPriority(19);
        // 与记录的分钟数相差超过该值才备份
        int backupInterval = 12 * 60;
        // Minutes since the epoch are compared, so a backup older than 12 hours passes.
        int timeDiff = Math.abs((int) (Calendar.getInstance().getTimeInMillis() / 60000) - savedMinute);
        // For example, savedMinute 1,000 behind now gives 1,000 > 720 and a backup; 700 behind
        // skips it and reports nothing.
        if (timeDiff > backupInterval) {
            if (sourcePath != null && backupPath != null) {
                File sourceFile = new File(sourcePath);
                boolean isExists = sourceFile.exists();
                if (isExists) {
                    File backupFile = new File(backupPath);
                    boolean initExists = backupFile.exists();
                    if (initExists) {
                        backupFile.delete();
                    }
                    boolean copyFileResult = DBErrorHandler.copyFile(sourceFile, backupFile);
                    if (copyFileResult) {
                        if (backupListener != null) {
                            backupListener.onBackupSucceeded();
                        }
                        return;
                    }
                }
                if (backupListener != null) {
                    backupListener.onBackupFailed();
                }
            }
        }
    }

}
