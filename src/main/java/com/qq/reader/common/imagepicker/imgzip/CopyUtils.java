/*
 * Copies one file byte for byte through a 1 KB buffer and returns the elapsed time in
 * milliseconds.
 */
package com.qq.reader.common.imagepicker.imgzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyUtils {

    /**
     * Returns the copy time in milliseconds; an I/O failure during the copy is thrown as IOException.
     * A copy faster than 1 ms returns 0.
     */
    public static long copyFile(File srcFile, File destFile) throws IOException {
        long startTime=System.currentTimeMillis();
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(destFile);

            // 使用1KB的缓冲区
            byte[] buffer = new byte[1024];

            int readLen;

            // The loop stops at end of stream, where read returns -1; a zero-length read also ends
            // it.
            while ((readLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLen);
            }

            outputStream.flush();
            long time=System.currentTimeMillis()-startTime;
            return time;
        } catch (Exception e) {
            // 复制失败时抛出IOException
            if (e instanceof IOException) {
                // Other exception types are swallowed and the method falls through to return 0. A
                // result of 0 therefore means either a copy under one millisecond or a non-I/O
                // failure.
                throw (IOException) e;
            }
        } finally {
            // Each stream is closed on its own and close errors are only printed. A failure
            // closing the input still lets the output close, and it never replaces a thrown
            // exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        return 0;
    }
}
