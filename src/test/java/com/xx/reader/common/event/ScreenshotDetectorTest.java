/*
 * Sends a media-store change to a Robolectric activity and checks which listener callback the
 * screenshot detector reaches when the storage permission was never granted.
 */
package com.xx.reader.common.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new image in the media store reaches the listener; without the storage permission as a denial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenshotDetectorTest {

    @Test
    public void aNewImageWithoutTheStoragePermissionIsReportedAsDenied() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The detector holds the page only through a weak reference; the local keeps the page
        // reachable for the whole test.
        ScreenshotDetector detector = new ScreenshotDetector("ScreenshotDetectorTest",
                new String[] {"screenshot"}, new WeakReference<>(page));
        detector.setListener(new ScreenshotDetector.ScreenshotListener() {
            @Override public void onScreenCaptured(String path) { heard.add(path); }
            @Override public void onPermissionDenied() { heard.add("denied"); }
        });
        // The changed URI is the external images collection with a row id appended, as for a newly
        // inserted image, and no storage permission is granted here.
        page.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath("7").build(), null);
        // Exactly one denial and no path: the change was heard once, and no image path was read.
        assertEquals(List.of("denied"), heard);
    }
}
