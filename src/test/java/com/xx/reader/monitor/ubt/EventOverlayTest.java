/*
 * Tests the debug event overlay under Robolectric with native graphics. The first test routes a
 * debug qurl through URLCenter and checks two cases: with drawing over other apps refused, no
 * service starts; with it allowed, FloatMonkService starts and adds a FloatLayout window. A
 * statistics event reported through RDM is then caught, handed by the test to the registered
 * receivers with the service as context, listed in the overlay, drawn to a PNG, and hidden by a
 * Home-key broadcast. The second test feeds two events straight to the service and checks that a
 * recycled list row drops the first event's parameters.
 */
package com.xx.reader.monitor.ubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.rdm.RDM;
import com.qq.reader.component.logger.LogConfiguration;
import com.ixlefen.dreamer.R;
import com.qq.reader.common.monitor.RDMDelegate;
import com.qq.reader.common.monitor.debug.EventModel;
import com.qq.reader.common.qurl.QRUrlServerDispatcher;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.qurl.impl.URLServerOfDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The debug qurl starts the event overlay (only with the overlay setting on); each statistics event
 * the app reports then shows in the overlay's list, and the Home key hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventOverlayTest {

    @Test
    public void debugQurlShowsOverlayWithReportedEvents() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Sets up URLCenter with its dispatcher and registers the debug server under the host the
        // qurls below use.
        URLCenter.init(new QRUrlServerDispatcher());
        URLCenter.registerURLServer("debug", URLServerOfDebug.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // With the overlay permission refused, the qurl is still accepted (excuteURL returns
        // true), but no service is started.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://debug/showLoggerPage"));
        assertNull(shadowOf(host).getNextStartedService());

        // The same qurl again, now allowed, must start exactly the overlay service.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://debug/showLoggerPage"));
        Intent started = shadowOf(host).getNextStartedService();
        assertEquals(FloatMonkService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the started intent, so onCreate runs as it would after the real
        // start.
        FloatMonkService service = Robolectric.buildService(FloatMonkService.class, started).create().get();
        // The shadow window manager lists the views added to it in order, so the last one is the
        // overlay the service just added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        FloatLayout overlay = (FloatLayout) windows.get(windows.size() - 1);
        assertTrue(FloatWindowManager.isShowing());

        // Initialises and starts the basic component, with a default log configuration and an
        // RDMDelegate, before any stat is reported.
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build())
                .setRdmDelegate(new RDMDelegate()).build());
        YWBasic.start(app);
        Map<String, String> params = new HashMap<>();
        params.put("did", "search");
        List<Intent> sent = new ArrayList<>();
        // The wrapper captures the broadcast instead of sending it, so the test can deliver it
        // itself with the context a device would use.
        RDM.stat("clicked", params, new ContextWrapper(app) {
            @Override
            public void sendBroadcast(Intent intent) {
                sent.add(intent);
            }
        });
        // Android hands the event to the receivers registered for it with the registering service as
        // their context (Robolectric would hand them its ContextImpl)
        assertEquals(1, sent.size());
        // Each receiver the shadow application holds for this intent gets it once, with the
        // service as its context.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(sent.get(0))) {
            receiver.onReceive(service, sent.get(0));
        }
        ListView list = overlay.findViewById(R.id.buriedpoint_lv);
        // The overlay list holds only the one reported event.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's parameter text includes the did=search pair put in params.
        assertTrue(((TextView) row.findViewById(R.id.param_tv)).getText().toString().contains("did=search"));
        // Saves a picture of the overlay for inspection; it asserts nothing.
        screenshot(overlay);

        // The close-system-dialogs broadcast with reason homekey is what the Home key sends;
        // idling the main looper delivers it before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatWindowManager.isShowing());
    }

    /**
     * Creates the service without the qurl and shows two events directly; it then asks the adapter
     * for the second row while handing it the first row's view, as a scrolling list does.
     */
    @Test
    public void rowReusedForAnEventWithoutParamsShowsNoOldParams() {
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay permission is allowed first, so creating the service adds its window.
        FloatMonkService service = Robolectric.buildService(FloatMonkService.class).create().get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        FloatLayout overlay = (FloatLayout) windows.get(windows.size() - 1);
        EventModel clicked = new EventModel();
        clicked.setEventName("clicked");
        clicked.setParameter("{did=search}");
        EventModel shown = new EventModel(); // a stat reported without params has none
        shown.setEventName("shown");
        service.showEvent(clicked);
        service.showEvent(shown);

        ListView list = overlay.findViewById(R.id.buriedpoint_lv);
        View row = list.getAdapter().getView(0, null, list);
        row = list.getAdapter().getView(1, row, list); // the list hands the scrolled-away row back
        assertEquals("shown", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // An empty parameter text shows that the reused row's did=search from the first event was
        // overwritten, not kept.
        assertEquals("", ((TextView) row.findViewById(R.id.param_tv)).getText().toString());
    }

    /**
     * Measures the view unconstrained and lays it out at its measured size. It then draws it over
     * grey into an ARGB bitmap and writes it as PNG under target/screens, replacing any earlier
     * file of that name.
     */
    private static void screenshot(View view) throws Exception {
        // UNSPECIFIED specs let the overlay take its wrapped size, which then sizes both the
        // layout and the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Opaque grey fills the parts the view leaves transparent, so its edges show in the
        // picture.
        bitmap.eraseColor(0xFF808080);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs does nothing when the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "event_overlay.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
