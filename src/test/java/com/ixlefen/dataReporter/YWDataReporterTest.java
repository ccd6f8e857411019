/*
 * Tests the data reporter from both ends: the batching and retry loop of a registered reporter,
 * and the single HTTP request that posts a batch. The first test runs everything on the
 * Robolectric main looper, idling it after each push or broadcast so that queued work has run
 * before each assertion. The second runs one request on the test thread against a local HTTP
 * server and checks what the server received.
 */
package com.ixlefen.dataReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.dataReporter.listener.ReportListener;
import com.ixlefen.dataReporter.model.HttpHeaderBuilderMap;
import com.ixlefen.dataReporter.model.request.ReportRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWDataReporterTest {

    @Test
    public void failedBatchIsPushedAgainOnNetworkChangeThenReleased() {
        Application app = ApplicationProvider.getApplicationContext();
        List<String> batches = new ArrayList<>();
        YWDataReporter reporter = YWDataReporter.getInstance();
        reporter.init(app);
        reporter.registerReporter(new YWDataReporter.YWDataReporterConfig()
                .setUuid("events")
                .setCachePath(app.getFilesDir() + "/datareport/events")
                .setReportCount(2), new YWDataReporter.IReportCallback() {
            @Override
            public void reportData(String uuid, long key, String reporterName, byte[][] data) {
                StringBuilder batch = new StringBuilder();
                for (byte[] record : data) {
                    batch.append(new String(record));
                }
                batches.add(batch.toString());
                // the first delivery fails (no connection), the second is acknowledged
                if (batches.size() == 1) {
                    // The first delivery is reported as failed, with true passed alongside; the
                    // test then expects the same batch to be offered again on the next
                    // connectivity change, not dropped.
                    uploadFailed(key, true);
                } else {
                    uploadSuccess(key);
                }
            }
        });
        YWDataReporter.push("a", "events");
        YWDataReporter.push("b", "events");
        // Pushing only queues work; idling the main looper runs it, so the first delivery has
        // happened before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, batches.size());

        // After the failed upload, the connectivity broadcast is the wake-up; the same two records
        // must come back, in order, as one batch.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, batches.size());
        assertEquals("ab", batches.get(1));

        // released: another wake-up has nothing left to send
        reporter.resumeAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, batches.size());
    }

    @Test
    public void reportRequestPostsItsBodyAndHeaders() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            // The uuid header and the body are recorded as one string, "events a=1", so a single
            // assertion checks both.
            seen.set(exchange.getRequestHeaders().getFirst("uuid") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A code of 0 in the JSON reply is the answer this test expects the request to treat
            // as success, since onSuccess must fire.
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        HttpHeaderBuilderMap headers = new HttpHeaderBuilderMap();
        headers.put("uuid", "events");
        AtomicBoolean succeeded = new AtomicBoolean();
        try {
            // run() is called directly on the test thread, so the request has finished and the
            // listener has been called before the server stops and the assertions run.
            new ReportRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/report", "POST", headers, "a=1",
                    new ReportListener() {
                        @Override
                        public void onSuccess() {
                            succeeded.set(true);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).run();
        } finally {
            // Stopped in finally, so a failing request does not leave the server and its port open
            // for later tests.
            server.stop(0);
        }
        assertEquals("events a=1", seen.get());
        assertTrue(succeeded.get());
    }
}
