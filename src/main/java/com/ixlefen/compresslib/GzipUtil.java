/*
 * Gzip helpers for files, strings and byte arrays, plus two extract paths that pass data through
 * EasyEncrypt. File methods copy in fixed-size chunks and close every stream again in finally, so
 * an exception partway through still releases handles. The in-memory methods wrap ByteArray
 * streams. forceDeleteFile is used by unZipEncrptedFile to remove the file it has gunzipped, and
 * it retries a failed delete.
 */
package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.qq.reader.common.utils.crypto.EasyEncrypt;

import net.lingala.zip4j.exception.ZipException;

public class GzipUtil {

    /**
     * Null or empty paths are rejected before any file is touched. The target is then opened, and
     * the gzip header written, before the source is opened, so a missing source still leaves a
     * target file behind.
     */
    public static void CompressFile(String sourcePath, String targetPath,boolean isEncrpt) throws IOException {

        // 检验路径
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath))
            throw new ZipException("path is not vilid");
        File file = null;
        InputStream inputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            byte[] buf = new byte[1024 * 4];
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(targetPath));
            file = new File(sourcePath);
            inputStream = new BufferedInputStream(new FileInputStream(file));
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                gzipOutputStream.write(buf, 0, len);
            }
            // Closing inside try lets a close failure, such as the gzip trailer failing to write,
            // propagate as an IOException. The closes in finally only clean up and print their
            // errors.
            inputStream.close();
            gzipOutputStream.close();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Null or empty text returns an empty array, not null. The default-charset bytes of a string
     * can differ between devices with different defaults.
     */
    public static byte[] compress(String sourceStr) throws IOException {
        if (sourceStr == null || sourceStr.length() == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(sourceStr.getBytes());
            // gzip.close() writes the trailer into out before toByteArray() runs. Closing a
            // ByteArrayOutputStream afterwards does not discard its contents.
            gzip.close();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                gzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    public static byte[] unCompress(String sourceStr) throws IOException {
        if (TextUtils.isEmpty(sourceStr)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(sourceStr.getBytes());
        try {
            // The GZIPInputStream constructor reads the header at once, so non-gzip input fails
            // here with an IOException before any output is produced.
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            gunzip.close();
        } finally {
            out.close();
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Byte-array twin of compress(String) with no charset step; null or empty input returns an
     * empty array.
     */
    public static byte[] compress(byte[] sourceByte) throws IOException {
        if (sourceByte == null || sourceByte.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(sourceByte);
            gzip.close();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                gzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * Returns null for null or empty input. Otherwise the whole result is built in memory, and a
     * bad header or a truncated stream throws an IOException.
     */
    public static byte[] unCompress(byte[] sourceByte) throws IOException {
        if (sourceByte == null || sourceByte.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(sourceByte);
        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            gunzip.close();
        } finally {
            out.close();
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Without needEncrypt, sourceFile is the source itself and is deleted only after a complete
     * gunzip, so a failed run keeps the input.
     */
    public static void unZipEncrptedFile(String sourcePath, String targetPath,boolean needEncrypt) throws IOException {

        File sourceFile=null;
        BufferedInputStream inputStream=null;
        GZIPInputStream gzipInputStream=null;
        FileOutputStream outputStream=null;
        DataOutputStream dataOutputStream =null;
        try {
            byte[] buf = new byte[1024+26];
            sourceFile = new File(sourcePath);
            if(needEncrypt) {
                File temFile = new File(sourcePath + ".tmp");
                // 先解密到临时文件，出错或结束时删除的是临时文件
                File encryptedFile = sourceFile;
                // From here on, sourceFile names the decrypted temp file. The gunzip pass and both
                // deletions therefore act on it, and this method never deletes the encrypted file
                // at sourcePath.
                sourceFile=temFile;
                forceDeleteFile(temFile);
                temFile.createNewFile();
                inputStream = new BufferedInputStream(
                        new FileInputStream(encryptedFile));
                outputStream   = new FileOutputStream(temFile);
                dataOutputStream = new DataOutputStream(outputStream);
                int i = 0;
                // Each read passes the whole 1024 + 26 = 1050-byte buffer to Decrypt and keeps
                // only the first i bytes of the result, where i is the count actually read.
                while ((i = inputStream.read(buf)) != -1) {
                    byte[] decryptedBuffer = EasyEncrypt.Decrypt(buf);
                    dataOutputStream.write(decryptedBuffer, 0, i);
                }
                // The decryption streams are closed before the gunzip pass reopens the temp file,
                // so every decrypted byte is on disk first. The variables are then reused.
                dataOutputStream.close();
                outputStream.close();
                inputStream.close();
            }

            File file = new File(targetPath);
            inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            gzipInputStream=new GZIPInputStream(inputStream);

            outputStream = new FileOutputStream(file);
            dataOutputStream =  new DataOutputStream(outputStream);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Writes targetPath in 1 KB chunks, creating or truncating it. If gunzip fails
            // partway, the partial target is left in place.
            while ((len = gzipInputStream.read(buffer)) > 0 ) {
                dataOutputStream.write(buffer,0,len);
            }
            inputStream.close();
            dataOutputStream.close();
            outputStream.close();
            gzipInputStream.close();
            // The boolean result is ignored, so a file that still exists after ten tries does not
            // fail the call.
            forceDeleteFile(sourceFile);
        } finally{
            if (inputStream != null){
                inputStream.close();
            }
            if (dataOutputStream != null){
                dataOutputStream.close();
            }
            if (outputStream != null){
                outputStream.close();
            }
            if (gzipInputStream != null){
                gzipInputStream.close();
            }
            // Only the decrypted temp file is removed here, after success and after failure. If it
            // is already gone, forceDeleteFile returns true.
            if(needEncrypt && sourceFile!=null){
                forceDeleteFile(sourceFile);
            }
        }


    }

    /**
     * Returns true at once if the file does not exist. Otherwise it tries delete up to 10 times
     * and sleeps 200 ms after each failure, the last one included, so a file that never deletes
     * blocks the thread for about 2 seconds before false is returned. An interrupt only cuts one
     * sleep short.
     */
    public static boolean forceDeleteFile(File file) {
        if (file.exists()) {
            boolean result = false;
            int tryCount = 0;
            while (!result && tryCount++ < 10) {
                result = file.delete();
                if (!result) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        } else {
            return true;
        }
    }

    /**
     * Decrypts a whole file, gunzips it in memory and writes the result back re-encrypted with
     * EasyEncrypt.Encrypt. destinatePath therefore holds the encrypted decompressed bytes, not
     * gzip data.
     */
    public static void onlineEncrptedUnZip(String zipFilePath, String destinatePath) throws IOException {
        File mZipFile = null;
        File destFile = null;
        DataInputStream dis = null;
        GZIPInputStream unZipper = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream outputStream = null;
        BufferedOutputStream buffOutputStream = null;
        try {
            mZipFile = new File(zipFilePath);
            destFile = new File(destinatePath);
            // An existing destination is replaced only when the source exists; if only the
            // destination exists, the method returns quietly. If neither exists, opening the
            // source throws below.
            if (destFile.exists()) {
                if (mZipFile.exists()) {
                    destFile.delete();
                } else {
                    return;
                }
            }
            // The whole file goes into one array sized by length() cast to int, so all of it must
            // fit in memory at once.
            byte[] buffer = new byte[(int) mZipFile.length()];
            dis = new DataInputStream(new FileInputStream(mZipFile));
            dis.readFully(buffer);
            byte[] repuestBuffer = EasyEncrypt.Decrypt(buffer);
            unZipper = new GZIPInputStream(new ByteArrayInputStream(repuestBuffer));
            baos = new ByteArrayOutputStream();

            outputStream = new FileOutputStream(destFile);

            buffOutputStream = new BufferedOutputStream(outputStream);
            // Here the 1050-byte array is only a read buffer. The decompressed bytes collect in
            // baos and are encrypted as a whole, not chunk by chunk.
            buffer = new byte[1024+26];
            int num ;

            while ((num = unZipper.read(buffer)) != -1) {
                baos.write(buffer,0,num);
            }
            byte[] rspBuf = baos.toByteArray();
            byte[] enReplybuffer = EasyEncrypt.Encrypt(rspBuf);
            buffOutputStream.write(enReplybuffer);
            buffOutputStream.close();
        } catch (Exception e) {
            if (mZipFile != null) {
                if (mZipFile.exists()) {
                    mZipFile.delete();
                }
            }
            if (destFile != null) {
                if (destFile.exists()) {
                    destFile.delete();
                }
            }
            Log.e("Utility", "onlineUnZip failed " + e.getMessage());
            throw new IOException("onlineUnZip failed " + e.getMessage());
        } finally {
            // buffOutputStream is closed before outputStream so its buffered bytes reach the file.
            // Errors from these repeat closes are ignored.
            try {
                if (dis != null) {
                    dis.close();
                }
                if(buffOutputStream!=null){
                    buffOutputStream.close();
                }
                if(outputStream!=null){
                    outputStream.close();
                }
                if(unZipper!=null){
                    unZipper.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
