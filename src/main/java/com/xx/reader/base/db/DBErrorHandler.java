/*
 * Static file-copy helpers used by the backup and restore threads, plus the listener interfaces
 * those threads call. Both copy methods follow one sequence: return early if the destination
 * exists, create parent directories and an empty destination, then stream bytes through a buffer
 * and flush. copyFileWithMessage also returns the exception message.
 */
package com.xx.reader.base.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DBErrorHandler {

    private DBErrorHandler() {

    }

    public static boolean copyFile(File src, File des) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // An existing destination counts as success with no bytes copied, so callers must
            // delete the target first.
            if (des.exists()) {
                return true;
            }
            // If the parent is null or cannot be created, no empty file is made here; opening the
            // output stream below then either creates the file or fails into the catch and returns
            // false.
            if (ensureDirectory(des.getParentFile())) {
                des.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(des);
            // 50 << 10 is 51,200 bytes; read returns -1 at end of file, and each write copies only
            // the count actually read.
            byte[] copyBytes = new byte[50 << 10];
            int count = -1;
            while ((count = fileInputStream.read(copyBytes)) != -1) {
                fileOutputStream.write(copyBytes, 0, count);
            }
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close failures are ignored, so the result is already decided by the flush above.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a two-element array: index 0 holds the Boolean result, and index 1 holds the error
     * message on failure and stays null on success.
     */
    public static Object[] copyFileWithMessage(File src, File des) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        Object[] resultArray = new Object[2];
        StringBuilder message = new StringBuilder();
        try {
            if (des.exists()) {
                resultArray[0] = true;
                return resultArray;
            }
            if (ensureDirectory(des.getParentFile())) {
                des.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // Creation errors get a leading ";" before their message, unlike copy errors below.
            message.append(";").append(e1.getMessage());
            resultArray[0] = false;
            resultArray[1] = message.toString();
            return resultArray;
        }
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(des);
            byte[] copyBytes = new byte[50 << 10];
            int count = -1;
            while ((count = fileInputStream.read(copyBytes)) != -1) {
                fileOutputStream.write(copyBytes, 0, count);
            }
            fileOutputStream.flush();
            resultArray[0] = true;
            return resultArray;
        } catch (Exception e) {
            e.printStackTrace();
            message.append(e.getMessage());
            resultArray[0] = false;
            resultArray[1] = message.toString();
            return resultArray;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {

            }
        }
    }

    public interface DBBackupListener {
        void onBackupSucceeded();

        void onBackupFailed();
    }

    public interface DBRestoreListener {

        void onRestoreFailed(Object message);

        void onRestoreSucceeded();
    }

    /**
     * Returns true when the path already exists, even as a plain file, and otherwise the result of
     * mkdirs; null yields false.
     */
    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        // 如果这个文件已经存在了，就不需要再执行创建的操作了
        if (!file.exists()) {
            synchronized (DBErrorHandler.class) {
                // 这个可以创建多级目录(mkdir不行)
                return file.mkdirs();
            }
        }

        return true;
    }

}
