/*
 * Loads device images from MediaStore through a LoaderManager cursor loader and groups them into
 * folders for an image picker. startLoading chooses loader 0 for all images or loader 1 to filter
 * by a path substring, and onCreateLoader builds the matching query, sorted newest first.
 * onLoadFinished hands the cursor to a background IO task. There, buildImageFolders turns each row
 * into an ImageItem, groups items by parent directory, puts an all-images folder first and trims
 * ImagePicker's shared selection. The folder list then reaches the listener on the UI thread.
 */
package com.qq.reader.common.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.reader.common.imagepicker.bean.ImageFolder;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.dreamer.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageDataSourceLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Column order matters: DATA is read at index 1, WIDTH at 3 and HEIGHT at 4, and the sort uses
     * DATE_ADDED at 6; DISPLAY_NAME, SIZE and MIME_TYPE are fetched but not read here.
     */
    private final String[] projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
    private FragmentActivity activity;
    private OnImagesLoadedListener listener;
    private final String imagePath;
    private LoaderManager loaderManager;
    private static final String TAG = "ImageDataSourceLoader";

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }

    /**
     * The LoaderManager comes from the activity, so the loaders it starts follow that activity's
     * lifecycle.
     */
    public ImageDataSourceLoader(FragmentActivity activity, String imagePath, OnImagesLoadedListener loadedListener) {
        this.imagePath = imagePath;
        this.activity = activity;
        this.listener = loadedListener;
        loaderManager = LoaderManager.getInstance(activity);
    }

    /**
     * Reads the row at the cursor's current position. It returns null when the file is missing or
     * empty on disk (File.length() is 0 for both) or when any column read throws, so the caller
     * skips that row.
     */
    @Nullable
    private ImageItem createImageItem(Cursor data) {
        try {
            String path = data.getString(data.getColumnIndexOrThrow(projection[1]));

            // 过滤掉长度为0的图片
            if (new File(path).length() <= 0L) {
                return null;
            }
            int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
            int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));
            ImageItem imageItem = new ImageItem();
            imageItem.path = path;
            imageItem.width = width;
            imageItem.height = height;
            return imageItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects the cursor already on its first row, since the do-while reads before it advances;
     * onLoadFinished calls moveToFirst. Returns null for a null, closed or empty cursor.
     */
    private List<ImageFolder> buildImageFolders(Cursor data) {
        if (data != null && !data.isClosed() && data.getCount() != 0) {
            int size = data.getCount();
            Logger.i(TAG, "[handleCursorData] start data size = " + size, true);
            ArrayList<ImageItem> allImages = new ArrayList<>();
            ArrayList<ImageItem> selectedImages = new ArrayList<>();
            List<ImageFolder> imageFolders = new ArrayList<>();
            ImagePicker imagePicker = ImagePicker.getInstance();

            // Copies the picker's selection before clearSelectedImages below wipes it.
            List<ImageItem> bundleImages = new ArrayList<>(imagePicker.getSelectedImages());
            do {
                ImageItem imageItem = createImageItem(data);

                if (imageItem != null) {
                    allImages.add(imageItem);
                    File imageFile = new File(imageItem.path);
                    File imageParentFile = imageFile.getParentFile();
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.name = imageParentFile.getName();
                    imageFolder.path = imageParentFile.getAbsolutePath();
                    // Matching relies on ImageFolder equality: a new folder object is built for
                    // each image and checked against the list. For example, two images in
                    // /DCIM/Camera share one folder whose cover is the first seen, which is the
                    // newest under the DESC sort.
                    if (!imageFolders.contains(imageFolder)) {
                        ArrayList<ImageItem> images = new ArrayList<>();
                        images.add(imageItem);
                        imageFolder.cover = imageItem;
                        imageFolder.images = images;
                        imageFolders.add(imageFolder);
                    } else {
                        ImageFolder folder = imageFolders.get(imageFolders.indexOf(imageFolder));
                        folder.images.add(imageItem);
                    }
                    // Marks an earlier selection as still present in the gallery when an equal
                    // ImageItem turns up in this scan.
                    if (bundleImages.contains(imageItem)) {
                        selectedImages.add(imageItem);
                    }
                    // The loader may close the cursor while this task runs, so the scan stops
                    // early and keeps whatever it has built.
                    if (data.isClosed()) {
                        break;
                    }
                }
            } while (data.moveToNext());

            // The all-images folder goes to index 0 with path "/", and its cover is the newest
            // image.
            if (allImages.size() > 0) {
                ImageFolder allImagesFolder = new ImageFolder();
                allImagesFolder.name = activity.getResources().getString(R.string.ip_all_images);
                allImagesFolder.path = "/";
                allImagesFolder.cover = allImages.get(0);
                allImagesFolder.images = allImages;
                imageFolders.add(0, allImagesFolder);
            }
            imagePicker.clearSelectedImages();

            // 只保留仍在相册中或来自网络的已选图片
            Iterator it = bundleImages.iterator();
            while (it.hasNext()) {
                ImageItem imageItem = (ImageItem) it.next();
                if (!selectedImages.contains(imageItem) && !imageItem.fromNet()) {
                    it.remove();
                }
            }

            // The kept items stay in the order of the earlier selection.
            imagePicker.setSelectedImages(bundleImages);
            return imageFolders;
        }
        Logger.e(TAG, "[handleCursorData] failed.", true);
        return null;
    }

    /**
     * 加载相册图片
     */
    public void startLoading() {
        if (loaderManager == null) {
            Logger.i(TAG, "init loader manager fail ", true);
            return;
        }
        // Loader id 0 queries all images, and id 1 passes imagePath under the Bundle key "path"
        // for a filtered query; initLoader reuses an existing loader with the same id instead of
        // starting a new one.
        if (TextUtils.isEmpty(imagePath)) {
            loaderManager.initLoader(0, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", imagePath);
            loaderManager.initLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == 0) {
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    projection[6] + " DESC");
        }
        if (id == 1) {
            // LIKE with %path% matches any DATA path that contains imagePath; for example,
            // "Camera" matches both /DCIM/Camera/a.jpg and /Pictures/CameraRoll/b.jpg.
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, projection[1] + " like ?", new String[]{"%" + args.getString("path") + "%"},
                    projection[6] + " DESC");
        }
        // Any id other than 0 or 1 yields null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        // For a null or empty cursor the listener is never called.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // Moves to row 0 so that buildImageFolders' do-while starts at the first image.
        cursor.moveToFirst();
        final long startTime = System.currentTimeMillis();
        Logger.i(TAG, "[onLoadFinished] start :" + startTime, true);
        // The cursor is read on an IO worker thread rather than the main thread; the loader still
        // owns it and may close it during the scan.
        ReaderIOTask task = new ReaderIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ImageFolder> imageFolders = buildImageFolders(cursor);
                    final long endTime = System.currentTimeMillis();
                    if (imageFolders != null) {
                        final long costTime = endTime - startTime;
                        Logger.i(TAG, "[onLoadFinished] end : imageFolders size:" + imageFolders.size() + " cost time = " + costTime, true);
                        // The listener runs on the UI thread and is called only when
                        // buildImageFolders returns a list.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImagesLoaded(imageFolders);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ReaderTaskHandler.getInstance().addTask(task);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
