// Stand-in for the native 7z library (AndroidUn7zip): hands on to commons-compress (with xz) to unpack. Unpacks a 7z asset into a folder.
package com.hzy.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Z7Extractor {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public static int extractAsset(AssetManager assets, String assetPath, String outPath, IExtractCallback callback) {
        callback.onStart();
        try (InputStream in = assets.open(assetPath);
             SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(IOUtils.toByteArray(in)))) {
            File outDir = new File(outPath);
            int count = 0;
            for (SevenZArchiveEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {
                File target = new File(outDir, entry.getName());
                count++;
                callback.onProgress(entry.getName(), entry.getSize());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n = archive.read(buffer); n > 0; n = archive.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // The file count reaches the callback only after every entry has been written, because
            // it is counted during the walk; the native library reports it before unpacking
            // starts.
            callback.onGetFileNum(count);
            callback.onSucceed();
            return RESULT_OK;
        } catch (IOException e) {
            callback.onError(RESULT_ERROR, e.getMessage());
            return RESULT_ERROR;
        }
    }
}
