/*
 * Connects a WebView file chooser to the TakePhoto picker. The caller binds either a single-Uri
 * callback or a Uri[] callback with FileChooserParams. openFileChooser then shows a bottom dialog
 * on the main thread, and its choice comes back as onOpenAlbum, onOpenCamera or onOpenCancel.
 * Album and camera run TakePhoto with the crop and compression settings built in the constructor.
 * takeSuccess, takeFail and takeCancel answer the bound callback. On the Uri[] path, takeSuccess
 * first polls on a background thread until the compressed file has content, then answers on the
 * main thread through UTIL_HANDLER.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ixlefen.ywlogin.YWLoginApplication;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.takephoto.app.TakePhoto;
import com.ixlefen.ywlogin.ui.takephoto.compress.CompressConfig;
import com.ixlefen.ywlogin.ui.takephoto.model.CropOptions;
import com.ixlefen.ywlogin.ui.takephoto.model.TResult;
import com.ixlefen.ywlogin.ui.takephoto.model.TakePhotoOptions;
import com.ixlefen.ywlogin.ui.utils.DialogUtils;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeenagerWebViewUtils implements DialogUtils.TeenagerBottomDialogListener {

    private WebChromeClient.FileChooserParams fileChooserParams;
    private String mimeType;
    private Context context;
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbacks;
    /**
     * Set by whichever bind overload was called last, and decides which callback takeSuccess
     * answers. The other callback field is not cleared.
     */
    private boolean mIsAboveLollipop = false;
    private CompressConfig compressConfig;
    private int screeWidth;

    private TakePhoto takePhoto;
    private TakePhotoOptions takePhotoOptions;
    private CropOptions cropOptions;

    /**
     * Upper bound for polling the compressed file, checked in steps of 300 ms.
     */
    private static final int MAX_WAIT_PHOTO_MS = 8000;
    /**
     * Bound to the main looper and shared by all instances. It is used to run dialog work and
     * WebView callbacks on the main thread.
     */
    private static final Handler UTIL_HANDLER = new Handler(Looper.getMainLooper());

    public TeenagerWebViewUtils(Context context, TakePhoto takePhoto) {
        this.context = context;
        this.takePhoto = takePhoto;

        screeWidth = getScreenWidth();
        configTakePhoto();
    }

    private void configTakePhoto() {
        takePhotoOptions = new TakePhotoOptions.Builder()
                .setCorrectImage(true)
                .create();

        // 1024 * 1024 * 3 is 3,145,728 bytes.
        compressConfig = new CompressConfig.Builder()
                .setMaxSize(1024 * 1024 * 3)
                .enableReserveRaw(true)
                .create();

        // The crop output is the screen width wide with a 2:3 height, so 1080 gives 720. When
        // getScreenWidth returns -1, the width is -1 and the height is (int)(-0.666f), which is 0.
        cropOptions = new CropOptions.Builder()
                .setOutputX(screeWidth)
                .setOutputY((int) (screeWidth / 1.5f))
                .setWithOwnCrop(false)
                .create();
    }

    /**
     * Builds teenagerAppeal/ta_<yyyyMMddHHmmss>.jpg under external storage and creates the folder
     * if needed. Two calls within the same second produce the same name. Any exception returns
     * null, and that null is passed on to TakePhoto.
     */
    private Uri getOutputImageUri() {
        try {
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            name = String.format("ta_%s.jpg", name);
            File file = new File(Environment.getExternalStorageDirectory(), "/teenagerAppeal/" + name);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 when there is no application instance or window manager. On API 17 and above,
     * getRealSize includes the system decoration areas.
     */
    private static int getScreenWidth() {
        if (YWLoginApplication.getInstance() == null) {
            return -1;
        } else {
            WindowManager windowManager = (WindowManager) YWLoginApplication.getInstance().getSystemService("window");
            if (windowManager == null) {
                return -1;
            }

            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }

            return point.x;
        }
    }

    public void bind(ValueCallback<Uri> valueCallback, String mimeType) {
        this.valueCallback = valueCallback;
        this.mimeType = mimeType;
        mIsAboveLollipop = false;
    }

    public void bind(ValueCallback<Uri[]> valueCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
        this.valueCallbacks = valueCallbacks;
        this.fileChooserParams = fileChooserParams;
        mIsAboveLollipop = true;
    }

    @Override
    public void onOpenAlbum() {
        // The options and compression are applied again before each pick.
        if (takePhoto != null) {
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            takePhoto.onEnableCompress(compressConfig, true);
            takePhoto.onPickFromGalleryWithCrop(getOutputImageUri(), cropOptions);
        }
    }

    @Override
    public void onOpenCamera() {
        if (takePhoto != null) {
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            takePhoto.onEnableCompress(compressConfig, true);
            takePhoto.onPickFromCaptureWithCrop(getOutputImageUri(), cropOptions);
        }
    }

    @Override
    public void onOpenCancel() {
        takeCancel();
    }

    /**
     * When called off the main thread, it re-posts itself to UTIL_HANDLER, so the dialog is only
     * shown from the main looper.
     */
    public void openFileChooser() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UTIL_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    openFileChooser();
                }
            });
            return;
        }
        DialogUtils.showTeenagerBottomDialog(context, this);
    }

    /**
     * Answers each bound callback with null. The fields are not cleared, so a later call answers
     * them again.
     */
    public void takeCancel() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        if (valueCallbacks != null) {
            valueCallbacks.onReceiveValue(null);
        }
    }

    /**
     * The result is ignored; the user only sees msg.
     */
    public void takeFail(TResult result, String msg) {
        takeCancel();
        ToastUtils.showToast(msg);
    }

    /**
     * On the Uri[] path, a missing callback returns without any answer. A missing context or an
     * empty path answers null. Otherwise a loading dialog is shown and the answer waits for the
     * file. On the single-Uri path, a missing callback falls back to takeCancel, which can still
     * answer a bound Uri[] callback.
     */
    public void takeSuccess(TResult result) {
        String path = null;

        if (result != null && result.getImage() != null) {
            path = result.getImage().getCompressPath();
        }

        if (mIsAboveLollipop) {
            if (valueCallbacks == null) {
                return;
            }
            if (context == null) {
                valueCallbacks.onReceiveValue(null);
                return;
            }
            if (TextUtils.isEmpty(path)) {
                valueCallbacks.onReceiveValue(null);
                return;
            }
            DialogUtils.showLoading(context, context.getString(R.string.ywlogin_loading_msg));
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new WaitPhotoRunnable(path,
                    new AboveLCallback(valueCallbacks, Uri.fromFile(new File(path)))));
        } else {
            if (valueCallback == null) {
                takeCancel();
                return;
            }
            if (TextUtils.isEmpty(path)) {
                valueCallback.onReceiveValue(null);
                return;
            }
            valueCallback.onReceiveValue(Uri.fromFile(new File(path)));
        }
    }


    /**
     * Polls until the compressed photo file has content or the wait times out.
     */
    private static final class WaitPhotoRunnable implements Runnable {
        private String path;
        private Handler.Callback mCallback;

        @Override
        public void run() {
            // A missing path or file fails at once with message -1.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                if (mCallback != null) {
                    mCallback.handleMessage(Message.obtain(null, -1));
                }
                return;
            }
            // Each pass sleeps before it checks, so the first check is at 300 ms. wait reaches
            // 8100 on the last pass, which gives at most 27 checks. The callback is cleared on
            // success, so the timeout branch below cannot send a second message even when the file
            // appears on the last pass.
            int wait = 0;
            int interval = 300;
            while (wait <= MAX_WAIT_PHOTO_MS) {
                wait += interval;
                SystemClock.sleep(interval);
                if (new File(path).length() > 0) {
                    if (mCallback != null) {
                        mCallback.handleMessage(Message.obtain(null, 1));
                        mCallback = null;
                    }
                    break;
                }
            }
            if (wait > MAX_WAIT_PHOTO_MS) {
                if (mCallback != null) {
                    mCallback.handleMessage(Message.obtain(null, -1));
                }
            }
            mCallback = null;
            path = null;
        }

        private WaitPhotoRunnable(String path, Handler.Callback callback) {
            this.path = path;
            this.mCallback = callback;
        }
    }

    private static final class AboveLCallback implements Handler.Callback {
        private ValueCallback<Uri[]> mValueCallback;
        private Uri mUri;

        @Override
        public boolean handleMessage(Message msg) {
            // what == 1 means the file is ready. Any other value answers the WebView with null.
            // Both the answer and hiding the loading dialog are posted to the main thread.
            final boolean ready = msg.what == 1;
            UTIL_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(ready ? new Uri[]{mUri} : null);
                    }
                    DialogUtils.hideLoading();
                }
            });
            return false;
        }

        private AboveLCallback(ValueCallback<Uri[]> valueCallback, Uri uri) {
            this.mValueCallback = valueCallback;
            this.mUri = uri;
        }
    }
}
