/*
 * Serves file uploads requested by web pages in two ways: a single-Uri chooser started with
 * request code 1017, and a multi-Uri chooser built from FileChooserParams with code 1018. The
 * multi-Uri path first checks the storage permission; when it is missing, a dialog is shown and
 * the permission is requested with code 112. The hosting activity must forward
 * onRequestPermissionsResult and onActivityResult here, and those methods deliver the chosen Uris
 * to the saved callback and clear it. Each pending callback is answered at most once, with null
 * when it is cancelled or replaced.
 */
package com.ixlefen.dreamer.web.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qq.reader.common.Init;
import com.qq.reader.common.permission.IDismissCallback;
import com.qq.reader.common.permission.Permission;
import com.qq.reader.common.permission.PermissionUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

public class WebViewUploadFileHelper {
    private Activity activity;
    /**
     * 文件选择的回调
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback for the multi-file path, kept until a result, a cancellation or a failed launch
     * answers or drops it.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 112: 存储权限请求
        if (requestCode == 112 && grantResults.length > 0) {
            // Only the first grant result is checked; a denial answers the pending callback with
            // null through cancelUpload.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Saved first because launchFileChooser clears filePathsCallback when no activity
                // can handle the intent, and this copy is then answered with null.
                ValueCallback<Uri[]> pending = filePathsCallback;
                boolean status = launchFileChooser();
                if (!status && pending != null) {
                    pending.onReceiveValue(null);
                }
            } else {
                cancelUpload();
            }
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public WebViewUploadFileHelper(Activity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // 处理上一次未完成，但是再次调起的情况，防止会引起空指针异常
        cancelUpload();
        // The cancelUpload call above has already answered any earlier callback with null, so
        // replacing it here loses no pending answer.
        this.filePathsCallback = filePathsCallback;
        this.fileChooserParams = fileChooserParams;
        if (!hasStoragePermission()) {
            PermissionUtils.showPermissionDialog(activity, "COMMENT", new IDismissCallback() {
                @Override
                public void afterDismissCustomDialog() {
                    ActivityCompat.requestPermissions(activity, Permission.STORAGE_PERMISSIONS, 112);
                }
            }, true);
            // Returning true tells the WebView that the request is handled; the chooser starts
            // later from onRequestPermissionsResult.
            return true;
        }
        return launchFileChooser();
    }

    /**
     * 通过系统文件选择器选择单个文件
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        try {
            // Existing save file path callback.
            if (filePathCallback != null) {
                // The earlier single-file callback is answered with null before it is replaced.
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // Any file type is accepted, and the result comes back through onActivityResult with
            // code 1017.
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), 1017);
        } catch (Exception e) {
            e.printStackTrace();
            ReaderToast.makeTextWithDuration(Init.getAppContext(), "不支持该功能", Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 1017: 单文件选择, 1018: FileChooserParams 选择
            if (requestCode == 1017) {
                if (filePathCallback == null) {
                    return;
                }
                // A cancelled pick, such as the user pressing back (resultCode other than
                // RESULT_OK), or missing data yields null.
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else if (requestCode == 1018) {
                if (filePathsCallback == null) {
                    return;
                }

                try {
                    // 兼容性优化
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // parseResult turns the returned intent into a Uri array, or null when the
                        // result is not RESULT_OK.
                        filePathsCallback.onReceiveValue(WebChromeClient.FileChooserParams
                                .parseResult(resultCode, data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReaderToast.makeTextWithDuration(Init.getAppContext(), "出错啦", Toast.LENGTH_SHORT).show();
                }
                // Cleared even when delivery threw, so the next request starts fresh.
                filePathsCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReaderToast.makeTextWithDuration(Init.getAppContext(), "出错啦", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private boolean launchFileChooser() {
        // Without params or below Lollipop nothing is launched, yet true is returned and the
        // callback stays stored.
        if (fileChooserParams == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        Intent intent = fileChooserParams.createIntent();
        try {
            activity.startActivityForResult(intent, 1018);
        } catch (ActivityNotFoundException e) {
            // The callback is dropped and false is returned; onRequestPermissionsResult then
            // answers its saved copy with null.
            filePathsCallback = null;
            return false;
        }
        return true;
    }

    /**
     * 取消本次上传
     */
    private void cancelUpload() {
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
    }
}
