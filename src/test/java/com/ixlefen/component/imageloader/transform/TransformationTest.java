/*
 * Checks image transformations on solid-colour bitmaps, drawn with native graphics so pixels can
 * be read back, by asserting output sizes and colours at chosen points. Glide's BitmapPoolAdapter
 * serves as the pool; it does not reuse bitmaps, so each transform works with freshly allocated
 * ones.
 */
package com.ixlefen.component.imageloader.transform;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.test.core.app.ApplicationProvider;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.qq.reader.common.imageloader.transFormation.WidthTransFormation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationTest {

    /**
     * An ARGB_8888 bitmap filled entirely with one colour.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void circleCropIsASquareOfTheShorterSideWithClearCorners() {
        // 120x80 becomes 80x80, the shorter side. (1,1) lies about 55 px from the centre (40,40),
        // outside the radius of 40, so it is clear; (40,2) is 38 px away, inside.
        Bitmap out = new CircleTransformation().transform(new BitmapPoolAdapter(), solid(120, 80, Color.RED), 120, 80);

        assertEquals(80, out.getWidth());
        assertEquals(80, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        assertEquals(Color.RED, out.getPixel(40, 40));
        assertEquals(Color.RED, out.getPixel(40, 2));
    }

    @Test
    public void roundBorderKeepsTheSizeDrawsTheBorderAndClearsTheCorners() {
        // (0,0) falls in a rounded corner, (50,1) lies in the top edge's border and (50,30) in the
        // image's middle.
        Bitmap out = new RoundBorderTransformation(20f, 4f, Color.BLUE)
                .transform(new BitmapPoolAdapter(), solid(100, 60, Color.RED), 100, 60);

        assertEquals(100, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.BLUE, out.getPixel(50, 1));
        assertEquals(Color.RED, out.getPixel(50, 30));
    }

    @Test
    public void circlePaddingShowsTheCentreOfAWideImage() {
        // Blue bands 20 px wide on each side leave red only in columns 20 to 99; red at output x 3
        // and 76 (source x 23 and 96) shows the 80-wide crop is taken from the centre.
        Bitmap wide = solid(120, 80, Color.RED);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 20; x++) {
                wide.setPixel(x, y, Color.BLUE);
                wide.setPixel(119 - x, y, Color.BLUE);
            }
        }
        Bitmap out = new CirclePaddingTransform().transform(new BitmapPoolAdapter(), wide, 120, 80);

        assertEquals(80, out.getWidth());
        assertEquals(Color.RED, out.getPixel(3, 40));
        assertEquals(Color.RED, out.getPixel(76, 40));
    }

    @Test
    public void widthTransformationScalesToTheTargetWidthKeepingTheRatio() {
        com.ixlefen.component.kvstorage.KVStorage.init(ApplicationProvider.getApplicationContext()); // the app's Glide module reads it
        // 600x400 scaled to width 300 keeps the 3:2 ratio and gives 300x200, whatever the 0 by 0
        // requested size.
        Bitmap out = new WidthTransFormation(300).transform(ApplicationProvider.getApplicationContext(),
                BitmapResource.obtain(solid(600, 400, Color.RED), new BitmapPoolAdapter()), 0, 0).get();

        assertEquals(300, out.getWidth());
        assertEquals(200, out.getHeight());
    }

    @Test
    public void pixelationOfAnImageSmallerThanTheViewKeepsItsSize() {
        // A 10x10 image asked to fill 100x100 stays 10x10 instead of being scaled up, and a solid
        // colour stays red after pixelation.
        Bitmap out = new PixelTransformation(1f).transform(new BitmapPoolAdapter(), solid(10, 10, Color.RED), 100, 100);

        assertEquals(10, out.getWidth());
        assertEquals(Color.RED, out.getPixel(1, 1));
    }
}
