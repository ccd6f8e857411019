package com.ixlefen.dreamer.baseutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ReaderFileUtils {

    /**
     * complete a single file copy
     *
     * @param sourceFile absolute path of source file
     * @param destFile   absolute path of destination file
     */
    public static int copyFile(String sourceFile, String destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * copy files or directory
     *
     * @param from the absolute path of src files
     * @param to   the absolute path of dest files
     */
    public static int copyFileOrDirectory(String from, String to) {
        // Returns -1 when the source is missing or cannot be listed. A directory copy returns 0 whatever its
        // children's results.
        File src = new File(from);
        if (!src.exists()) {
            return -1;
        }
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files == null) {
                return -1;
            }
            File dest = new File(to);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Child paths are joined with "/".
                    String newDir2 = to + "/" + files[i].getName();
                    copyFileOrDirectory(files[i].getPath(), newDir2);
                } else {
                    String newFile = to + "/" + files[i].getName();
                    copyFile(files[i].getPath(), newFile);
                }
            }
            return 0;
        } else {
            return copyFile(from, to);
        }
    }

    /**
     * delete a file or directory
     *
     * @param fileOrDirectory
     *            file or directory to be deleted
     */
    public static long deleteRecursively(final File fileOrDirectory,
            boolean deleteSelf) {
        long totalSpace = 0;
        if (fileOrDirectory.exists()) {
            // Children are always deleted. deleteSelf=false keeps only this directory, now empty.
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length >= 0) {
                    for (File child : files) {
                        totalSpace += deleteRecursively(child, true);
                    }
                }
                if (deleteSelf) {
                    fileOrDirectory.delete();
                }
            } else {
                long space = fileOrDirectory.length();
                if (fileOrDirectory.delete()) {
                    totalSpace += space;
                }
            }
        }
        return totalSpace;
    }

    /**
     * Returns false for null. Returns true when the path already exists, even as a regular file;
     * otherwise returns mkdirs' result.
     */
    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            synchronized (ReaderFileUtils.class) {
                return file.mkdirs();
            }
        }
        return true;
    }
}
