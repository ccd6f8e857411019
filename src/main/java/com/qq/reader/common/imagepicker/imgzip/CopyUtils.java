package com.qq.reader.common.imagepicker.imgzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyUtils {

    /**
     * Returns the copy time in milliseconds, or 0 when the copy throws. A copy faster than 1 ms
     * also returns 0, so 0 does not prove failure.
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

            // read returns -1 at end of stream, which ends the loop.
            while ((readLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLen);
            }

            outputStream.flush();
            long time=System.currentTimeMillis()-startTime;
            return time;
        } catch (Exception e) {
            // 复制失败时返回0
        } finally {
            // Both streams are closed separately, so a failing close on one still lets the other
            // close.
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
