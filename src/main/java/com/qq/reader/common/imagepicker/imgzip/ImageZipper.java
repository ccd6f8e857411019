/*
 * Configures and runs image compression, one path at a time. Callers chain Builder settings from
 * with(context) and then call get(path). get builds a fresh zipper and, when the extension is
 * supported, runs the Engine synchronously on the calling thread. Output files are named inside
 * cachePath, falling back to a subdirectory of the external cache or to the app's internal cache.
 * The zipper also serves as a main-looper Handler.Callback, turning codes 0 to 3 posted by
 * CompressTask into listener calls.
 */
package com.qq.reader.common.imagepicker.imgzip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageZipper implements Handler.Callback{

    public static final int MODE_SCREEN = 1;
    /**
     * Shares the value 4 with MODE_CUSTOM, so the target setters select this mode.
     */
    public static final int MODE_MAX_SIZE = 4;
    public static final int MODE_LARGE = 3;

    private ImageZipper(Builder builder) {
        this.pathList = builder.pathList;
        this.cachePath = builder.cachePath;
        this.listener = builder.listener;
        this.thresholdKb = builder.thresholdKb;
        this.maxSizeKb = builder.maxSizeKb;
        this.mode = builder.mode;
        this.maxHeight = builder.maxWidth;
        this.maxWidth = builder.maxHeight;
        this.targetHeight = builder.targetHeight;
        this.targetWidth = builder.targetWidth;
        // Bound to the main looper, so listener callbacks run on the main thread whichever thread
        // posts the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private static final int MODE_CUSTOM = 4;
    private List<String> pathList;
    private String cachePath;
    private OnCompressListener listener;
    /**
     * Package-private so that CompressTask can read it. Without a target size, sources at or below
     * this many KB go to copyOriginal.
     */
    int thresholdKb;
    private int maxSizeKb;
    private int mode;
    private int maxHeight;
    private int maxWidth;
    private int targetHeight;

    public int getMode() {
        return mode;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxSize() {
        return maxSizeKb;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    private int targetWidth;

    Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        // Without a listener, messages are ignored. Returning false in every case lets the Handler
        // fall back to its own handleMessage.
        if (listener == null)
            return false;
        switch (msg.what) {
            case 0:
                listener.onSuccess((File) msg.obj);
                break;
            case 1:
                listener.onStart();
                break;
            case 2:
                listener.onError((Throwable) msg.obj);
                break;
            case 3:
                listener.onComplete();
                break;
        }
        return false;
    }

    public static Builder with(Context context){
        return new Builder(context);
    }


    public static class Builder {

        private Context context;
        private List<String> pathList;
        private String cachePath;
        private OnCompressListener listener;
        /**
         * Defaults: compress above 100 KB, use a 2000 KB budget, and use screen mode.
         */
        private int thresholdKb = 100;
        private int maxSizeKb = 2000;
        private int mode = MODE_SCREEN;
        private int maxHeight;    //最大高度
        private int maxWidth;     //最大宽度
        private int targetHeight; //目标高度
        private int targetWidth;  //目标宽度

        Builder(Context context) {
            this.context = context;
            this.pathList = new ArrayList<>();
        }

        private ImageZipper build() {
            return new ImageZipper(this);
        }

        /**
         * Any target setter switches to mode 4 and overrides an earlier setMode; a later setMode
         * still replaces it.
         */
        private void useCustomMode(){
            if(this.mode!=MODE_CUSTOM){
                this.mode = MODE_CUSTOM;
            }
        }

        /**
         * 设置图片尺寸的阈值
         *
         * @param size the size of the image(kb)
         *             If the size of the image is
         *             greater than the threshold
         *             then we compress the image
         *             otherwise not
         */
        public Builder setThresholdKb(int size) {
            this.thresholdKb = size;
            return this;
        }

        /**
         * @param mode 压缩图片的策略：
         * MODE_SCREEN:按屏幕尺寸压缩图片
         * MODE_MAX_SIZE:按指定的最大存储空间或目标宽高压缩图片
         * MODE_LARGE:在保证看清图片的同时尽量减小其存储空间，压缩大图
         */
        public Builder setMode(int mode){
            this.mode = mode;
            return this;
        }

        /**
         * MODE_CUSTOM下使用: 压缩后的目标高度
         */
        public Builder setTargetHeight(int targetHeight) {
            useCustomMode();
            this.targetHeight = targetHeight;
            return this;
        }

        /**
         * MODE_CUSTOM下使用: 压缩后的目标宽度
         */
        public Builder setTargetWidth(int targetWidth) {
            useCustomMode();
            this.targetWidth = targetWidth;
            return this;
        }

        /**
         * 设定压缩图片的输出路径
         */
        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /**
         *返回压缩结果
         */
        @Nullable
        public ZippedImg get(String path) throws Exception {
          // Builds a new zipper on every call and runs synchronously; exceptions from the Engine
          // propagate to the caller.
          return build().compressImage(path, context);
        }
    }

  @WorkerThread
    private ZippedImg compressImage(String imagePath, Context context) throws Exception {

        // The Engine and output path are made before the support check, so the cache directory may
        // be created even when null is returned.
        Engine engine = new Engine(imagePath, createOutputFile(context,Checker.getFileExtension(imagePath)));
        if (Checker.isSupportedImage(imagePath)) {
            // A target width or height forces compression, even for files under the threshold.
            return Checker.isOverSizeLimit(thresholdKb, imagePath) || getTargetWidth()>0 || getTargetHeight()>0   // Compress
                    ? engine.compress( this)
                    : engine.copyOriginal( this);
        }
        return null;
    }

    @Nullable
    private File getDefaultCacheDir(Context context){
        return getDiskCacheDir(context,"Dreamer/img");
    }
    @Nullable
    private File getDiskCacheDir(Context context, String uniqueName) {
        File cachePath;
        cachePath = context.getExternalCacheDir();
        if (cachePath != null) {
            File result = new File(cachePath, uniqueName);
            // mkdirs returns false for a directory that already exists, hence the second check.
            if (result.mkdirs() || (result.exists() && result.isDirectory())) {
                return result;
            }
            return null;
        }
        if (Log.isLoggable("ImageZipper", Log.ERROR)) {
            Log.e("ImageZipper", "default disk cache dir is null");
        }
        return null;
    }


    final File createOutputFile(Context context,String type) {
        // The resolved directory is stored in cachePath, so later files in this zipper reuse it.
        if(TextUtils.isEmpty(cachePath)){
            File dir = getDefaultCacheDir(context);
            cachePath = (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
        }
        // The name is the current milliseconds followed by a random 0 to 999 with no separator,
        // then the extension, or .jpg when none is given. Example: millis 1000 and random 7 give
        // 10007.
        String name = System.currentTimeMillis() + "";
        int ramdom = (int)(Math.random()*1000);
        String compressFairPath = cachePath + "/" + name + ramdom + (TextUtils.isEmpty(type) ? ".jpg" : type);
        return new File(compressFairPath);
    }
}
