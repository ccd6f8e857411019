/*
 * Holds one process-wide picker whose settings and current selection the album grid and crop
 * screens read back through getInstance. A caller configures it, then calls openAlbum or
 * startPick. The grid edits the selection with selectImageItem, which notifies the registered
 * listeners. It ends by calling deliver, which reaches the receiver left by setContext; when there
 * is none, the grid answers with an activity result instead. takePicture records the file it asks
 * the camera to write, so getTakeImageFile can return it later.
 */
package com.qq.reader.common.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.dreamer.common.ui.widget.CropImageView;
import com.qq.reader.common.imagepicker.activity.ImageGridActivity;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.loader.IpImgLoader;
import com.qq.reader.common.imagepicker.utils.ProviderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's shared settings and selection. openAlbum opens the album grid for a result (request code 1017,
 * items under "extra_result_items"); startPick opens it for an {@link OnSelectedReceiver}, through the crop screen
 * when crop is on.
 */
public class ImagePicker {

    /**
     * The grid returns its result under this request code only when opened through openAlbum;
     * startPick starts it without a request code.
     */
    public static final int REQUEST_CODE_ALBUM = 1017;
    /**
     * Both the grid and the crop screen put the ArrayList of picked items in their result intent
     * under this key.
     */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    public interface OnSelectedReceiver {
        void onSelected(ArrayList<ImageItem> selectedItems, int itemPosition);
    }

    /**
     * Shared by every screen of the picker, so settings and a selection set before opening the
     * grid are seen by the grid and by the crop screen.
     */
    private static ImagePicker instance;

    private boolean multiMode;
    private int selectLimit;
    private boolean crop;
    private boolean showCamera;
    private boolean saveRectangle;
    private boolean cropWithoutBorder;
    private boolean showOriginal;
    private CropImageView.Style style;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;
    private File takeImageFile;
    /**
     * One-shot target of startPick; it is cleared by openAlbum, by deliver after use, by reset,
     * and by setContext with a context that is not a receiver.
     */
    private OnSelectedReceiver receiver;
    /**
     * Fixed for the instance's life; getImageLoader always returns this same loader.
     */
    private final IpImgLoader imageLoader = new LocalImageLoader();
    /**
     * The live selection: getSelectedImages hands out this same list, so callers see later edits,
     * while setSelectedImages swaps in a fresh copy.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Listeners stay registered across reset, which does not touch this list.
     */
    private final List<OnImageSelectedListener> listeners = new ArrayList<>();

    private ImagePicker() {
        reset();
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /** Back to the defaults: multi-select of 9, camera shown, square 800 px crop saved at 800 px; no selection. */
    public void reset() {
        multiMode = true;
        selectLimit = 9;
        crop = true;
        showCamera = true;
        saveRectangle = false;
        cropWithoutBorder = false;
        showOriginal = true;
        style = CropImageView.Style.RECTANGLE;
        focusWidth = focusHeight = outPutX = outPutY = 800;
        receiver = null;
        // The list is emptied in place, so a list obtained earlier from getSelectedImages becomes
        // empty too; the last camera file is kept.
        selectedImages.clear();
    }

    /** A context that is an {@link OnSelectedReceiver} receives the result of {@link #startPick}. */
    public ImagePicker setContext(Context context) {
        // A context that is not a receiver drops any earlier receiver, so the next grid falls back
        // to returning its items as an activity result.
        receiver = context instanceof OnSelectedReceiver ? (OnSelectedReceiver) context : null;
        return this;
    }

    public ImagePicker setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public ImagePicker setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        return this;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public ImagePicker setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public boolean isCrop() {
        return crop;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public ImagePicker setStyle(CropImageView.Style style) {
        this.style = style;
        return this;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public ImagePicker setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
        return this;
    }

    public ImagePicker enableSaveRectangle() {
        return setSaveRectangle(true);
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public ImagePicker setCropWithoutBorder(boolean cropWithoutBorder) {
        this.cropWithoutBorder = cropWithoutBorder;
        return this;
    }

    public ImagePicker setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
        return this;
    }

    public ImagePicker setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
        return this;
    }

    /**
     * The crop size setters only alias the focus size, whose proportions are what the crop screen
     * uses to cut its frame.
     */
    public ImagePicker setCropWidth(int width) {
        return setFocusWidth(width);
    }

    public ImagePicker setCropHeight(int height) {
        return setFocusHeight(height);
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public ImagePicker setOutPutX(int outPutX) {
        this.outPutX = outPutX;
        return this;
    }

    public ImagePicker setOutPutY(int outPutY) {
        this.outPutY = outPutY;
        return this;
    }

    /**
     * The output setters alias outPutX and outPutY; the crop screen scales its frame to exactly
     * this size, so proportions unlike the focus box's change the image's aspect.
     */
    public ImagePicker setOutputWidth(int width) {
        return setOutPutX(width);
    }

    public ImagePicker setOutputHeight(int height) {
        return setOutPutY(height);
    }

    public int getOutPutX() {
        return outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public IpImgLoader getImageLoader() {
        return imageLoader;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectedImageCount() {
        return selectedImages.size();
    }

    /** 1-based place of the item in the selection, 0 when it isn't selected. */
    public int getSelectedIndex(ImageItem item) {
        // indexOf gives -1 for an item that is not selected, so the result is 0, while the first
        // item gives 1; matching goes by ImageItem's equals.
        return selectedImages.indexOf(item) + 1;
    }

    /**
     * A null list leaves the current selection as it is; otherwise the list is copied, so later
     * changes to the caller's list do not reach the picker.
     */
    public void setSelectedImages(List<ImageItem> images) {
        if (images != null) {
            selectedImages = new ArrayList<>(images);
        }
    }

    public void addSelectedImages(List<ImageItem> images) {
        if (images != null) {
            // Adds without checking for duplicates or the select limit; the grid checks the limit
            // itself before it selects.
            selectedImages.addAll(images);
        }
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Removal drops only the first equal item; listeners hear of the change even when nothing was
     * removed.
     */
    public void selectImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            selectedImages.add(item);
        } else {
            selectedImages.remove(item);
        }
        // Iterates over a copy so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnImageSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onImageSelected(position, item, isAdd);
        }
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.add(listener);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.remove(listener);
    }

    /** Opens the album grid; the picked items come back to the activity's onActivityResult (request 1017). */
    public void openAlbum(Activity activity, ArrayList<ImageItem> selected) {
        // Clearing the receiver makes the grid's deliver return false, so the grid answers through
        // setResult to this activity's onActivityResult.
        receiver = null;
        setSelectedImages(selected);
        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), REQUEST_CODE_ALBUM);
    }

    /** Opens the album grid; the picked (and, with crop on, cropped) items go to the receiver set by setContext. */
    public void startPick(Activity activity, ArrayList<ImageItem> selected) {
        // Keeps the receiver that setContext stored, so setContext must come first; the grid's
        // deliver then hands the items to it.
        setSelectedImages(selected);
        activity.startActivity(new Intent(activity, ImageGridActivity.class));
    }

    /** Hands the picked items to the receiver of {@link #startPick}; false when the album was opened for a result. */
    public boolean deliver(ArrayList<ImageItem> items, int position) {
        if (receiver == null) {
            return false;
        }
        receiver.onSelected(items, position);
        // Cleared after one use, so a grid opened later by openAlbum is not answered through a
        // stale receiver.
        receiver = null;
        return true;
    }

    /** Starts the system camera to write a new photo into the app's pictures folder. */
    public void takePicture(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // The file is named after the current time in milliseconds and kept in takeImageFile, so
        // the caller's onActivityResult can find it through getTakeImageFile.
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app is given a content URI from the app's FileProvider, and the flag below
        // grants it write access to that URI.
        Uri uri = FileProvider.getUriForFile(activity, ProviderUtil.getProviderAuthority(activity), takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /** Tells the media scanner about a new photo so that it shows in the album. */
    public static void addToGallery(Context context, File file) {
        // A null file is ignored.
        if (file != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /** Loads local image files through the app's image loader. */
    private static class LocalImageLoader implements IpImgLoader {
        /**
         * The activity and the requested width and height are not used; the loader is given only
         * the file.
         */
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            YWImageLoader.loadImage(imageView, new File(path));
        }

        @Override
        public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
            // Previews load the same way as grid cells.
            displayImage(activity, path, imageView, width, height);
        }

        @Override
        public void clearMemoryCache() {
        }
    }
}
