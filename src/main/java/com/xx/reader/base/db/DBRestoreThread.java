/*
 * Replaces a damaged database file with its backup on a background thread, using fields the caller
 * sets before start(), and reports the copy result to the optional listener.
 */
package com.xx.reader.base.db;

import java.io.File;

class DBRestoreThread extends Thread {

    DBErrorHandler.DBRestoreListener restoreListener;

    String dbPath;

    String backupPath;

    @Override
    public void run() {

        // Null paths or a missing database file end the thread with no callback.
        if (backupPath == null || dbPath == null) {
            return;
        }
        File corruptFile = new File(dbPath);

        if (!corruptFile.exists()) {
            return;
        }
        File backupFile = new File(backupPath);

        if (backupFile.exists()) {
            corruptFile.delete();
        }

        // SQLite keeps its rollback journal beside the database as the name plus "-journal";
        // removing it stops a stale journal from being applied to the restored file.
        File journalFile = new File(corruptFile.getAbsolutePath() + "-journal");

        if (journalFile.exists()) {
            journalFile.delete();
        }
        Object[] copyFileResult = DBErrorHandler.copyFileWithMessage(backupFile, corruptFile);

        boolean result = (Boolean) copyFileResult[0];
        if (result) {
            if (restoreListener != null) {
                restoreListener.onRestoreSucceeded();
            }
        } else {
            if (restoreListener != null) {
                restoreListener.onRestoreFailed(copyFileResult[1]);
            }
        }
    }

}
