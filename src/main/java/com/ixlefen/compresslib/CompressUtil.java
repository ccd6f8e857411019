/*
 * Static front end over GzipUtil and Zip4jUtil. File compression picks a tool from a
 * CompressConfig; the other methods forward directly to the string, byte-array and file variants
 * of gzip or zip4j compression and extraction.
 */
package com.ixlefen.compresslib;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.RequiresApi;

import java.io.IOException;

public class CompressUtil {

    /**
     * KITKAT is the API level at which android.util.ArrayMap, used by CompressConfig, became
     * available.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void doFileCompress(CompressConfig compressConfig, String sourcePath, String targetPath, String password) throws IOException {
        // The call returns without writing anything if the config is null, if COMPRESS_TOOLS is
        // missing, or if its value is not exactly "zip4j" or "gzip" (the match is case-sensitive).
        // Only the zip4j branch receives the conditions map and the password; the gzip branch gets
        // neither.
        if (compressConfig != null) {
            ArrayMap<String, String> conditions = compressConfig.getCompressConditions();
            String compressTools = conditions.get("COMPRESS_TOOLS");
            if (!TextUtils.isEmpty(compressTools) && compressTools.equals("zip4j")) {
                Zip4jUtil.CompressFile(conditions, sourcePath, targetPath, password);
            }else if (!TextUtils.isEmpty(compressTools) && compressTools.equals("gzip")) {
                GzipUtil.CompressFile(sourcePath, targetPath,false);
            }

        }
    }


    /**
     * The String overloads use the platform default charset inside GzipUtil. Null or empty input
     * gives an empty array when compressing but null when decompressing.
     */
    public static byte[] doStreamCompress(String sourceStr) throws IOException {
        return GzipUtil.compress(sourceStr);
    }

    public static byte[] doStreamUnCompress(String sourceStr) throws IOException {
        return GzipUtil.unCompress(sourceStr);
    }

    public static boolean unZip4jCompressFile(String sourcePath, String targetPath) {
        return Zip4jUtil.unCompressFolder(sourcePath, targetPath);
    }

    public static boolean unZip4jCompressDecryptFile(String sourcePath, String targetPath, String password) {
        return Zip4jUtil.UnCompressDecryptFolder(sourcePath, targetPath, password);
    }

    public static void unGzipFile(String sourcePath, String targetPath,boolean isEncrpt) throws IOException {
        GzipUtil.unZipEncrptedFile(sourcePath,targetPath,isEncrpt);
    }

    public static void unGzipOnlineFile(String sourcePath, String targetPath) throws IOException {
        GzipUtil.onlineEncrptedUnZip(sourcePath,targetPath);
    }

    public static byte[] doStreamCompress(byte[] content) throws IOException {
        return GzipUtil.compress(content);
    }

    public static byte[] doStreamUnCompress(byte[] content) throws IOException {
        return GzipUtil.unCompress(content);
    }

}
