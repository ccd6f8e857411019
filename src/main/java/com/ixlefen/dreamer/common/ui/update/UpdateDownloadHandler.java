/*
 * download() marks a download as running and tells the callback it started. A background thread
 * then streams the package into a .part file beside its target and renames it into place after the
 * whole body is written. Progress and the final result are posted to the main thread, where a
 * success publishes the Update to CheckUpdateHelper.updateLiveData. The downloading flag is
 * static, set before the thread starts and cleared on the main thread when the result arrives.
 * installApk opens the same file through the FileProvider for the system installer.
 */
package com.ixlefen.dreamer.common.ui.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.qq.reader.component.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the offered package to files/update/&lt;version&gt;.apk, reporting progress on the main thread, and
 * hands a downloaded package to the system installer.
 */
public class UpdateDownloadHandler {

    public interface Callback {
        void onStart(Context context);

        void onDownloadProgress(Context context, int progress);
    }

    /**
     * Static and volatile, so isDownloading() sees the same flag from any instance and thread;
     * download() itself does not check it, its caller does.
     */
    private static volatile boolean downloading;
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Example: version 2.1 maps to files/update/2.1.apk.
     */
    static File getApkFile(Context context, String version) {
        return new File(new File(context.getFilesDir(), "update"), version + ".apk");
    }

    public static boolean isApkReady(Context context, String version) {
        // A null context or empty version counts as not ready, and only the final name is checked,
        // so a leftover .part file does not count.
        return context != null && !TextUtils.isEmpty(version) && getApkFile(context, version).isFile();
    }

    public static void installApk(Context context, String version) {
        File apk = getApkFile(context, version);
        // The authority is the package name plus ".fileprovider" and has to match the app's
        // declared provider. The read-grant flag lets the installer open the file, and NEW_TASK
        // allows starting it from a non-activity context.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void download(Context context, final Update update, final Callback callback) {
        // The worker and the callbacks keep only the application context, never the caller's
        // activity.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final ReaderDownloadAppTaskListener listener = new ReaderDownloadAppTaskListener() {
            @Override
            public void onDownloadComplete(boolean success, String path) {
                downloading = false;
                Logger.i("UpdateDownloadHandler", "[download] success = " + success + " path = " + path, true);
                if (success) {
                    // setValue is allowed here because this listener is only called from runnables
                    // posted to the main looper.
                    CheckUpdateHelper.updateLiveData.setValue(update);
                }
            }

            @Override
            public void onProgress(int progress) {
                callback.onDownloadProgress(app, progress);
            }
        };
        downloading = true;
        callback.onStart(app);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = getApkFile(app, update.getVersion());
                // Writing under a separate name keeps a half-written package from ever passing
                // isApkReady.
                File part = new File(apk.getPath() + ".part");
                boolean success = false;
                try (Response response = client.newCall(new Request.Builder().url(update.getDownloadUrl()).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        // The catch below logs the failure and deletes the partial file, and the
                        // result posted is false.
                        throw new java.io.IOException("download answered " + response.code());
                    }
                    apk.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: 3,000,000 of 12,000,000 bytes gives 25; with an unknown
                            // length (contentLength -1) it stays 0.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the percentage changes, at most about a hundred
                            // posts, and holds back 100 so that it is sent only after the rename
                            // succeeded.
                            if (progress != shown && progress < 100) {
                                shown = progress;
                                main.post(() -> listener.onProgress(progress));
                            }
                        }
                    }
                    // A failed rename is reported as a failed download.
                    success = part.renameTo(apk);
                } catch (Exception e) {
                    Logger.e("UpdateDownloadHandler", "[download] failed " + e, true);
                    part.delete();
                }
                final boolean result = success;
                // Posted after the progress posts from the same thread, so the main thread sees
                // them in order: progress, then 100 on success, then the completion that clears
                // the flag.
                main.post(() -> {
                    if (result) {
                        listener.onProgress(100);
                    }
                    listener.onDownloadComplete(result, apk.getPath());
                });
            }
        }, "update-download").start();
    }
}
