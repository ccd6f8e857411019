/*
 * Reads its input image and crop settings from the shared ImagePicker and writes the result back
 * into it, which is how ImageGridActivity picks up the cropped file after RESULT_OK. The frame is
 * cut from the first selected image's decoded bitmap when OK is pressed. Back, or any failure,
 * ends the screen without setting a result.
 */
package com.qq.reader.common.imagepicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.widget.CropImageView;
import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Crops the picker's first selected image: the largest centred frame of the focus box's proportions, saved as a
 * JPEG of the output size. The saved file replaces the selection and returns RESULT_OK; subclasses take the file
 * in {@link #onBitmapSaveSuccess}.
 */
public class ImageCropActivity extends ImageBaseActivity {

    private final ImagePicker imagePicker = ImagePicker.getInstance();
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_crop);
        ArrayList<ImageItem> selected = imagePicker.getSelectedImages();
        // Entered with nothing selected, the screen closes at once and returns no result.
        if (selected.isEmpty()) {
            finish();
            return;
        }
        // decodeFile returns null for a path it cannot read; the screen still opens, and saveCrop
        // then takes the error path.
        bitmap = BitmapFactory.decodeFile(selected.get(0).path);
        CropImageView cropView = findViewById(R.id.ip_crop_image);
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.ip_crop_back).setOnClickListener(v -> finish());
        findViewById(R.id.ip_crop_ok).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        onBitmapSaveStart();
        // The output goes to a crop subfolder of the cache directory, named after the current
        // millisecond.
        File file = new File(getCacheDir(), "crop/IMG_" + System.currentTimeMillis() + ".jpg");
        if (bitmap == null) {
            onBitmapSaveError(file);
            return;
        }
        // The frame is the largest one with the focus box's width to height ratio: a 1200 by 900
        // bitmap with an 800 by 800 focus box (ratio 1) gives width min(1200, 900) = 900 and
        // height min(900, 900) = 900.
        float ratio = (float) imagePicker.getFocusWidth() / imagePicker.getFocusHeight();
        int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
        int height = Math.min(bitmap.getHeight(), Math.round(width / ratio));
        // Centres the frame; in that example the left offset is (1200 - 900) / 2 = 150 and the top
        // offset is 0.
        Bitmap frame = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
        // Scaled to exactly the output size whatever the frame's size, with filtering on.
        Bitmap output = Bitmap.createScaledBitmap(frame, imagePicker.getOutPutX(), imagePicker.getOutPutY(), true);
        // The crop folder may not exist yet, so it is created before the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            onBitmapSaveError(file);
            return;
        }
        onBitmapSaveSuccess(file);
    }

    protected void onBitmapSaveStart() {
    }

    /**
     * By default the screen ends with no result set, so the grid does not see RESULT_OK and stays
     * open.
     */
    protected void onBitmapSaveError(File file) {
        finish();
    }

    protected void onBitmapSaveSuccess(File file) {
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(file.getAbsolutePath(), imagePicker.getOutPutX(), imagePicker.getOutPutY()));
        // Replaces the picker's selection with the cropped file alone, which is what the grid
        // returns after RESULT_OK.
        imagePicker.setSelectedImages(items);
        setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }
}
