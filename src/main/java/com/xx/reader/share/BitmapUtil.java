/*
 * Copies an image file into the shared MediaStore images collection and reports the outcome
 * through OnSaveBitmapCallBack on the UI thread. saveBitmap goes straight to saving on Android Q
 * and above. On earlier versions it first requests storage permissions through PermissionUtil with
 * a dialog, and shows a toast if the request is intercepted. saveImageToGallery queues an IO task
 * that inserts the file, broadcasts a media scan on success, and posts onSaved or onFailed to the
 * UI thread.
 */
package com.xx.reader.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.reader.common.permission.PermissionUtil;
import com.qq.reader.component.logger.Logger;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import java.io.File;
import java.io.FileNotFoundException;

public class BitmapUtil {

    public static void saveBitmap(Activity activity, File file,
                                  final OnSaveBitmapCallBack callBack) {
        // From Q the runtime storage permission request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageToGallery(activity, file, callBack);
        }
        else {
            PermissionUtil verifyPermissionListener = new PermissionUtil(
                    new PermissionUtil.VerifyPermissionListener() {
                        @Override
                        public boolean interceptRequest() {
                            ReaderToast.makeTextWithDuration(
                                            activity, "授予 SD 卡读写权限后才能保存到相册",
                                            Toast.LENGTH_SHORT)
                                    .show();
                            return true;
                        }

                        @Override
                        public boolean onGetPermissionSuccess() {
                            // Saving starts only once the storage permissions are granted.
                            saveImageToGallery(activity, file, callBack);
                            return true;
                        }
                    }, PermissionUtil.STORAGE_PERMISSIONS);
            verifyPermissionListener.requestPermissionsWithDialog(activity);
        }
    }

    private static void saveImageToGallery(final Activity act, final File file,
                                           final OnSaveBitmapCallBack callBack) {
        // The insert does disk and content-provider work, so it runs as a queued IO task rather
        // than on the caller's thread.
        ReaderTaskHandler.getInstance().addTask(new ReaderIOTask() {
            @SuppressLint("MissingSuperCall")
            @Override
            public void run() {
                // A null activity ends the task without calling the callback.
                if (act == null) {
                    return;
                }
    
                String galleryUri = null;
                try {
                    try {
                        String screenShotPath = file.getAbsolutePath();
                        // The display name is built from the current millis, e.g.
                        // "chat_1234567890.jpg".
                        String targetImageName = "chat_" + System.currentTimeMillis() + ".jpg";
                        Logger.i("BitmapUtil",
                                "screenShot path = " + screenShotPath + ";exists = " + new File(screenShotPath).exists(), true);
                        Logger.i("BitmapUtil", "targetImageName = " + targetImageName, true);
                        // insertImage copies the file into MediaStore and returns a content URI
                        // string. A FileNotFoundException is logged, leaving galleryUri null,
                        // which leads to onFailed.
                        galleryUri = MediaStore.Images.Media.insertImage(act.getContentResolver(),
                                screenShotPath, targetImageName, null);
                    } catch (FileNotFoundException e) {
                        Logger.e("BitmapUtil", e, true);
                        e.printStackTrace();
                    }
                    Logger.i("BitmapUtil", "galleryUri = " + galleryUri, true);
    
                    // A null or empty URI counts as failure.
                    if (!TextUtils.isEmpty(galleryUri)) {
                        // Asks the media scanner to index the original file path.
                        RelationBootMonitor.sendBroadcast(act, new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)));
    
                        // Callbacks are posted to the UI thread, and a null callback is tolerated.
                        act.runOnUiThread(() -> {
                            if (callBack != null) {
                                callBack.onSaved(file);
                            }
                        });
                    } else {
                        act.runOnUiThread(() -> {
                            if (callBack != null) {
                                callBack.onFailed();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any other exception during the save also reports onFailed.
                    act.runOnUiThread(() -> {
                        if (callBack != null) {
                            callBack.onFailed();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both methods are called on the activity's UI thread; onSaved receives the source file, not
     * the MediaStore copy.
     */
    public interface OnSaveBitmapCallBack {
        void onSaved(File file);

        void onFailed();
    }
}
