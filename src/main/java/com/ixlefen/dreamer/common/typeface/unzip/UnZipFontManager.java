/*
 * Extracts bundled font archives from the app assets into Constant.txtStylePluginDir and turns
 * them into .ttf files, inside an IO task that starts 1500 ms after scheduleUnzip. For each id in
 * fontIds, unzipFont skips the work when the .ttf already exists and is non-empty; otherwise it
 * extracts fonts/<id>.7z with Z7Extractor. When extraction succeeds but yields only a .ftf file,
 * the callback copies it to a .c temporary file, deletes the .ftf, and converts the temporary file
 * to .ttf through ETConverter. Extraction and conversion failures are logged or printed rather
 * than thrown.
 */
package com.ixlefen.dreamer.common.typeface.unzip;

import com.hzy.lib7z.IExtractCallback;
import com.hzy.lib7z.Z7Extractor;
import com.qq.reader.component.logger.Logger;
import com.xx.reader.common.constant.Constant;
import com.ixlefen.baseutil.YWFileUtil;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.common.typeface.TypefaceUtil;

import java.io.File;

public class UnZipFontManager {

    /**
     * Each id names an asset archive fonts/<id>.7z and a font path built by
     * TypefaceUtil.buildFontPath.
     */
    public static final String[] fontIds = {"101", "102"};

    static void unzipFonts() {
        unzipAllFonts();
    }

    private static void unzipAllFonts() {
        for (String fid : fontIds) {
            unzipFont(fid);
        }
    }

    private static void unzipFont(final String fid) {
        // Strips .ttf so that one base path yields three file names. For example, if buildFontPath
        // returns dir/101.ttf, the base is dir/101, which gives dir/101.ttf, dir/101.c and
        // dir/101.ftf.
        String epubfontpath = TypefaceUtil.buildFontPath(fid).replace(".ttf", "");
        final String ttffontpath = epubfontpath + ".ttf";
        final String tmpftfpath = epubfontpath + ".c";
        final String ftffontpath = epubfontpath + ".ftf";
        final File ttf = new File(ttffontpath);
        final File ftf = new File(ftffontpath);
        // A non-empty .ttf counts as done, so extraction is skipped; an empty file is treated as
        // missing and extracted again.
        if (ttf.exists() && ttf.length() > 0) {
            return;
        }
        try {
            IExtractCallback callback = new IExtractCallback() {
                @Override
                public void onError(int i, String s) {
                    Logger.d("EpubFontManager", "onError");
                }

                @Override
                public void onSucceed() {

                    if (ttf.exists() && ttf.length() > 0) {
                        Logger.d("EpubFontManager", ttf.getAbsolutePath());
                    } else if (ftf.exists() && ftf.length() > 0) {
                        Logger.d("EpubFontManager", ftf.getAbsolutePath());
                        File inFile = ftf;
                        File outFile = new File(tmpftfpath);
                        // Clears any leftover temporary file so the copy starts from an empty
                        // target.
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        // The .ftf is deleted only after a successful copy, so a failed copy
                        // leaves the original in place.
                        if (YWFileUtil.copyFile(inFile, outFile)) {
                            if (ftf.exists()) {
                                ftf.delete();
                            }
                            File tmpFtf = new File(tmpftfpath);
                            if (tmpFtf.exists()) {
                                convertFtfToTtf(tmpftfpath, ttffontpath);
                            }
                        }
                    }

                }

                @Override
                public void onGetFileNum(int i) {

                }

                @Override
                public void onStart() {
                    Logger.d("EpubFontManager", "onStart");

                }

                @Override
                public void onProgress(String s, long l) {

                }
            };
            Z7Extractor.extractAsset(AppContext.applicationContext.getAssets(), "fonts/" + fid + ".7z", Constant.txtStylePluginDir, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected static boolean convertFtfToTtf(String fontptah, String ttfpath) {
        try {
            ETConverter oETConverter = new ETConverter();
            boolean isSucceed = oETConverter.native_ftf2ttf(fontptah, ttfpath, null, 242);
            // On success the temporary source is deleted. On failure any partial .ttf is removed,
            // so the non-empty check in unzipFont cannot take it for a finished font.
            if (isSucceed) {
                File file = new File(fontptah);
                file.delete();
                return true;
            } else {
                File ttfFile = new File(ttfpath);
                if (ttfFile.exists()) {
                    ttfFile.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static void scheduleUnzip() {
        //延后一段时间解压字体
        ReaderIOTask unzipTask = new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                unzipFonts();
            }
        };
        ReaderTaskHandler.getInstance().addTask(unzipTask, 1500);
    }
}
