/*
 * Copies, deletes and locates files for the log reporter. copyFile mirrors a file or directory
 * tree and hands each regular file to a byte-stream copy. deleteDir removes a tree and reports how
 * many bytes it freed. getStorageFileDir picks an app-specific directory on external storage when
 * it is mounted, otherwise on internal storage, and tries to create it if absent. Failures come
 * back as return values plus messages to YWLogReporter.d, not as exceptions.
 */
package com.ixlefen.logreporter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class LocalFileUtil {


    /**
     * Copies one regular file in 1 KB chunks, and try-with-resources closes both streams. Any
     * exception gives false, for example a FileNotFoundException when the parent directory of
     * newPath does not exist.
     */
    private static boolean copyDirFile(String oldPath, String newPath) {
        try (InputStream inputStream = new FileInputStream(oldPath);
             OutputStream fs = new FileOutputStream(newPath)) {
            int byteRead;
            byte[] buffer = new byte[1024];
            while ((byteRead = inputStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static boolean copyFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An empty or unreadable source directory counts as failure, so nothing is created at
            // newPath.
            if (files == null || files.length == 0) {
                return false;
            }
            File newFile = new File(newPath);
            if (!newFile.exists() && !newFile.mkdirs()) {
                return false;
            }
            if (files.length > 0) {
                boolean success = true;
                for (File temp : files) {
                    if (temp.isDirectory()) {
                        // Using &= keeps the loop going after a failed entry, so the remaining
                        // entries are still copied but the overall result becomes false.
                        success &= copyFile(temp.getPath(), newPath + "/" + temp.getName());
                    } else {
                        success &= copyDirFile(temp.getPath(), newPath + "/" + temp.getName());
                    }
                }
                return success;
            } else {
                return false;
            }
        } else {
            return copyDirFile(oldPath, newPath);
        }
    }

    /**
     * Returns the total size of the regular files actually deleted, and directories add nothing.
     * Example: a folder holding files of 100 and 200 bytes where only the first delete succeeds
     * returns 100.
     */
    static long deleteDir(File filePath, boolean needDeleteRootFile) {
        long sum = 0L;
        if (filePath.exists()) {
            if (filePath.isDirectory()) {
                File[] files = filePath.listFiles();
                if (files != null && files.length >= 0) {
                    for (File file : files) {
                        sum += deleteDir(file, true);
                    }
                }
                // The children are removed first because File.delete fails on a non-empty
                // directory. With needDeleteRootFile false, the emptied directory itself is kept.
                if (needDeleteRootFile) {
                    filePath.delete();
                }
            } else {
                // The size is read before deleting, since length reports 0 once the file is gone.
                long sz = filePath.length();
                boolean result = filePath.delete();
                if (result) {
                    sum += sz;
                }
            }
        }
        return sum;
    }

    private static File getExternalFileDirectory(Context context, String childPath) {
        if (isSDCardEnable()) {
            File file = TextUtils.isEmpty(childPath) ? context.getExternalFilesDir(null) : context.getExternalFilesDir(childPath);

            if (file == null) {
                // 如果通过context获取失败,则通过构建目录
                file = new File(Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + context.getPackageName() + "/files/" + childPath);
            }
            // A failed mkdirs is only logged, and the File is still returned, so the caller may
            // receive a directory that does not exist.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    YWLogReporter.d("getExternalFileDirectory fail ,the reason is make directory fail ");
                }
            }
            return file;
        } else {
            YWLogReporter.d("getExternalFileDirectory fail ,the reason is sdCard unMounted ");
            return null;
        }
    }

    private static File getInternalFileDirectory(Context context, String childPath) {
        File file = TextUtils.isEmpty(childPath) ? context.getFilesDir() : new File(context.getFilesDir(),
                childPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                YWLogReporter.d("getInternalFileDirectory fail ,the reason is make directory fail !");
            }
        }
        return file;
    }

    /**
     * Internal storage is used only when the external lookup returns null, which happens when the
     * external storage state is not mounted.
     */
    static File getStorageFileDir(Context context, String categoryFilePath) {
        File rootFile = getExternalFileDirectory(context, categoryFilePath);
        if (rootFile == null) {
            rootFile = getInternalFileDirectory(context, categoryFilePath);
        }
        if (rootFile == null) {
            YWLogReporter.d("getStorageFileDir fail , ExternalFile and InternalFile both unavailable ");
            return null;
        } else {
            if (!rootFile.exists()) {
                if (!rootFile.mkdirs()) {
                    YWLogReporter.d("getStorageFileDir fail ,the reason is make directory fail !");
                }
            }
            return rootFile;
        }
    }

    private static boolean isSDCardEnable() {
        // Only the exact mounted state qualifies, so storage mounted read-only sends callers to
        // internal storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }



}
