package com.ixlefen.dreamer.common.ui.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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
 * Downloads the new version's APK to files/update/<version>.apk, reporting progress on the main thread, and
 * hands a downloaded APK to the system installer.
 */
public class UpdateDownloadHandler {

    public interface Callback {
        void onStart(Context context);

        void onDownloadProgress(Context context, int progress);
    }

    private static volatile boolean downloading;

    public static boolean isDownloading() {
        return downloading;
    }

    public static boolean isApkReady(Context context, String version) {
        return apkFile(context, version).isFile();
    }

    public static void installApk(Context context, String version) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        apkFile(context, version)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void download(Context context, Update update, Callback callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        downloading = true;
        main.post(() -> callback.onStart(app));
        new Thread(() -> {
            File target = apkFile(app, update.getVersion());
            File part = new File(target.getPath() + ".part");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(update.getDownloadUrl()).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                part.getParentFile().mkdirs();
                long total = body.contentLength();
                long done = 0;
                int reported = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 99 / total) : 0;
                        if (progress > reported) {
                            reported = progress;
                            main.post(() -> callback.onDownloadProgress(app, progress));
                        }
                    }
                }
                part.renameTo(target);
                update.downloaded = true;
                main.post(() -> callback.onDownloadProgress(app, 100));
            } catch (Exception e) {
                Logger.e("UpdateDownloadHandler", "[download] failed: " + e, true);
                part.delete();
            } finally {
                downloading = false;
            }
        }, "update-download").start();
    }

    private static File apkFile(Context context, String version) {
        return new File(new File(context.getFilesDir(), "update"), version + ".apk");
    }
}
