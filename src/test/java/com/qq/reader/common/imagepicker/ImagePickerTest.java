/*
 * Exercises the image picker under Robolectric. insertPhoto writes a JPEG that is red on the left
 * and blue on the right, and installs MediaRows as the media store provider with one row for it,
 * so the album has exactly one image. Host receives the selection through OnSelectedReceiver.
 * pickFirstAndCrop opens the album from the opener's started intent, taps the photo, runs the crop
 * screen and feeds its result back. The tests check the cropped bitmap's size and colours, the
 * album after recreation, the camera's output URI and the preview's back result.
 */
package com.qq.reader.common.imagepicker;

import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.dreamer.common.R;
import com.qq.reader.common.imagepicker.activity.ImageCropActivity;
import com.qq.reader.common.imagepicker.activity.ImageGridActivity;
import com.qq.reader.common.imagepicker.activity.ImagePreviewActivity;
import com.qq.reader.common.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image picker as the character-image page starts it: the album lists the one image in the
 * media store, a tap on it opens the crop screen, and the crop (the centred square, at the output size) reaches the
 * page that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /**
     * The activity that starts the pick; picked stays null until the picker calls onSelected.
     */
    public static class Host extends FragmentActivity implements ImagePicker.OnSelectedReceiver {
        ArrayList<ImageItem> picked;

        @Override
        public void onSelected(ArrayList<ImageItem> selectedItems, int itemPosition) {
            picked = selectedItems;
        }
    }

    /** The media store's provider, holding the rows a test puts in. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; insertPhoto sets it before
         * registering, and every query returns it whatever the uri, projection or selection.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedImageIsCroppedToTheCentredFrameAndHandedBack() throws Exception {
        com.ixlefen.component.kvstorage.KVStorage.init(androidx.test.core.app.ApplicationProvider.getApplicationContext()); // as the application's start does
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        insertPhoto(host);
        // Single-image mode with crop on, a 300 by 300 focus frame and a 48 by 48 output size.
        ImagePicker.getInstance().setContext(host).setMultiMode(false).setCrop(true)
                .setFocusWidth(300).setFocusHeight(300).setOutputWidth(48).setOutputHeight(48)
                .startPick(host, new ArrayList<>());
        ImageGridActivity grid = pickFirstAndCrop(host);

        assertNotNull(host.picked);
        Bitmap out = BitmapFactory.decodeFile(host.picked.get(0).path);
        assertEquals(48, out.getWidth());
        assertEquals(48, out.getHeight());
        // The photo changes from red to blue at its middle column, so a centred crop is red at x=4
        // and blue at x=43. Both points are clear of column 24 where the colours meet, and the
        // thresholds allow for JPEG blurring.
        assertTrue(Color.red(out.getPixel(4, 24)) > 200 && Color.blue(out.getPixel(4, 24)) < 60);
        assertTrue(Color.blue(out.getPixel(43, 24)) > 200 && Color.red(out.getPixel(43, 24)) < 60);
        // The album finishes once the crop result reaches it and the selection has gone to the
        // host.
        assertTrue(grid.isFinishing());
    }

    /** The album turned with the phone: the recreated album gets the loader's cursor again and still lists the photo. */
    @Test
    public void theAlbumStillListsThePhotoAfterTheScreenTurns() throws Exception {
        com.ixlefen.component.kvstorage.KVStorage.init(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        insertPhoto(host);
        ImagePicker.getInstance().setContext(host).setMultiMode(false).setCrop(true).startPick(host, new ArrayList<>());
        // Keeps the controller so that the same album can be recreated, as on a screen turn.
        ActivityController<ImageGridActivity> album = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView images = album.get().findViewById(R.id.ip_grid_images);
        waitFor(() -> images.getAdapter().getItemCount() == 1);

        // Recreation destroys the activity and builds a new one, so the grid must be looked up
        // again on the new instance.
        album.recreate();
        RecyclerView turned = album.get().findViewById(R.id.ip_grid_images);
        waitFor(() -> turned.getAdapter().getItemCount() == 1);
        assertEquals("所有图片", ((TextView) album.get().findViewById(R.id.ip_grid_folder)).getText().toString());
    }

    /** The avatar page's camera button: the camera gets a content URI from the picker's own provider authority. */
    @Test
    public void cameraWritesItsPhotoThroughThePickersProvider() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().takePicture(page, 1011);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's authority must be the package name plus .provider, and its last segment
        // the file the picker keeps as its take-image file.
        assertEquals(page.getPackageName() + ".provider", photo.getAuthority());
        assertEquals(ImagePicker.getInstance().getTakeImageFile().getName(), photo.getLastPathSegment());
    }

    /** The preview's title-bar back answers the opener as the system back does: 1015, no items. */
    @Test
    public void previewTitleBackReturnsTheBackResult() throws Exception {
        com.ixlefen.component.kvstorage.KVStorage.init(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        insertPhoto(page);
        ArrayList<ImageItem> items = new ArrayList<>();
        // Points the item at the file insertPhoto wrote, so the preview has a real image.
        items.add(new ImageItem(new File(page.getExternalFilesDir("DCIM"), "Camera/beach.jpg").getPath()));
        ImagePreviewActivity.startPreviewActivity(page, 1013, 0, items, true);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();

        // The title-bar back view is tapped directly; the result code is read from the preview's
        // shadow because no real opener receives it.
        preview.findViewById(R.id.profile_header_left_back).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(1015, shadowOf(preview).getResultCode());
    }

    /** Puts one 400x200 photo (left half red, right half blue) in the media store's image table. */
    public static void insertPhoto(Activity activity) throws Exception {
        // The JPEG is written first so that the row can carry its real length.
        File photo = new File(activity.getExternalFilesDir("DCIM"), "Camera/beach.jpg");
        writeHalves(photo, 400, 200);
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
        // The row repeats the written file's path and byte length, with the same 400 by 200 size
        // as the bitmap.
        rows.addRow(new Object[]{"beach.jpg", photo.getPath(), photo.length(), 400, 200, "image/jpeg", 1L});
        MediaRows.rows = rows;
        // Registers MediaRows under MediaStore.AUTHORITY, so media store queries reach it and get
        // the one row.
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);
    }

    /** In the album the opener just started: picks the only photo and crops it; the picker hands the result on. */
    public static ImageGridActivity pickFirstAndCrop(Activity opener) throws Exception {
        Intent album = shadowOf(opener).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), album.getComponent().getClassName());
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, album).setup().get();
        RecyclerView images = grid.findViewById(R.id.ip_grid_images);
        // The grid fills asynchronously; the adapter must hold its single item before the tap.
        waitFor(() -> images.getAdapter().getItemCount() == 1);
        assertEquals("所有图片", ((TextView) grid.findViewById(R.id.ip_grid_folder)).getText().toString());
        screen(grid, "image_picker_album");

        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With crop on, tapping the photo starts the crop screen for a result rather than
        // returning the selection.
        Intent cropIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        screen(crop, "image_picker_crop");
        crop.findViewById(R.id.ip_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Delivers the crop result to the album as the system would; only then does the selection
        // reach the opener.
        shadowOf(grid).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return grid;
    }

    private static void writeHalves(File file, int width, int height) throws Exception {
        // Fills the whole bitmap blue, then clips to the left half and fills that red, giving a
        // sharp border at width / 2 (200 for 400).
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps both halves close to pure red and blue, within the thresholds the
            // crop test checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
