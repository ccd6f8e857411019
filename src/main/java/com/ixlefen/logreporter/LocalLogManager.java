/*
 * Sends chosen log files to the collector in the background. upload queues one job on a single
 * worker thread. The job flushes the log, copies the files into a staging folder, zips that folder
 * next to it and deletes the folder. It then posts the zip with the app, user and device ids, and
 * deletes the zip. init must run first, because each job reads the stored context. Results are
 * reported through the callback on the worker thread.
 */
package com.ixlefen.logreporter;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads chosen log files on demand: flushes the logger, copies the files into a staging folder,
 * zips them and posts the zip to the log collector with the app, user and device ids.
 */
public class LocalLogManager {

    /**
     * Called on the upload worker thread, not on the main thread.
     */
    public interface UploadCallback {
        void onCompressFailed();

        void onSuccess();

        /** The collector answered with a non-zero code. */
        void onRefused();

        void onFailed();
    }

    private static Context appContext;
    /**
     * One thread runs jobs one at a time in call order, so two jobs never share the staging folder
     * or the zip name.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();

    static void init(Context context, String xlogPath) {
        // Keeps the application context, so no activity is held by this static field.
        appContext = context.getApplicationContext();
    }

    public static void upload(@NonNull final List<String> filePaths, @NonNull final UploadCallback callback) {
        executor.execute(() -> {
            // Flushing first puts buffered lines into the files before they are copied.
            YWLogReporter.getLogReportConfig().flushLog();
            File stage = null;
            File zip;
            try {
                stage = LocalFileUtil.getStorageFileDir(appContext, "logupload");
                // The zip sits beside the staging folder, not inside it, so zipDir does not pack
                // the zip into itself.
                zip = new File(stage.getParentFile(), "logupload.zip");
                for (String path : filePaths) {
                    // Each copy is named by file name alone, so the archive is flat.
                    LocalFileUtil.copyFile(path, new File(stage, new File(path).getName()).getPath());
                }
                zipDir(stage, zip);
            } catch (Exception e) {
                YWLogReporter.d("zip failed: " + e);
                // stage is still null if getting the folder threw, and then there is nothing to
                // delete.
                if (stage != null) {
                    LocalFileUtil.deleteDir(stage, true);
                }
                callback.onCompressFailed();
                return;
            }
            // Only the copies are deleted; the original files stay where they were.
            LocalFileUtil.deleteDir(stage, true);
            YWLogReporter.YWLogReportConfig config = YWLogReporter.getLogReportConfig();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("source", "android")
                    .addFormDataPart("app_id", String.valueOf(config.getAppId()))
                    .addFormDataPart("uid", String.valueOf(config.getUserId()))
                    .addFormDataPart("qimei", String.valueOf(config.getUniqueIdentifier()))
                    .addFormDataPart("file", zip.getName(), RequestBody.create(zip, MediaType.parse("application/zip")))
                    .build();
            Request request = new Request.Builder().url(YWLogReporter.NetUtil.getUrl()).post(body).build();
            try (Response response = client.newCall(request).execute()) {
                // A body without "code" counts as -1 and goes to onRefused. A body that is not
                // JSON throws and goes to onFailed.
                if (new JSONObject(response.body().string()).optInt("code", -1) == 0) {
                    callback.onSuccess();
                } else {
                    callback.onRefused();
                }
            } catch (Exception e) {
                YWLogReporter.d("upload failed: " + e);
                callback.onFailed();
            } finally {
                // The zip is deleted after success, refusal or failure alike.
                zip.delete();
            }
        });
    }

    private static void zipDir(File dir, File zip) throws Exception {
        File[] files = dir.listFiles();
        // listFiles is null when the folder cannot be listed. An empty list also throws, for
        // example when filePaths was empty, so upload reports onCompressFailed.
        if (files == null || files.length == 0) {
            throw new IllegalStateException("nothing to zip");
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    // read returns -1 at end of file, which ends the loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
