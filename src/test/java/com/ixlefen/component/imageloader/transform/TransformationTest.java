package com.ixlefen.component.imageloader.transform;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationTest {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void circleCropIsASquareOfTheShorterSideWithClearCorners() {
        Bitmap out = new CircleTransformation().transform(new BitmapPoolAdapter(), solid(120, 80, Color.RED), 120, 80);

        assertEquals(80, out.getWidth());
        assertEquals(80, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        assertEquals(Color.RED, out.getPixel(40, 40));
        assertEquals(Color.RED, out.getPixel(40, 2));
    }

    @Test
    public void roundBorderKeepsTheSizeDrawsTheBorderAndClearsTheCorners() {
        Bitmap out = new RoundBorderTransformation(20f, 4f, Color.BLUE)
                .transform(new BitmapPoolAdapter(), solid(100, 60, Color.RED), 100, 60);

        assertEquals(100, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.BLUE, out.getPixel(50, 1));
        assertEquals(Color.RED, out.getPixel(50, 30));
    }
}
