/*
 * Tests Http.download against a local JDK HttpServer on a free loopback port. download reports
 * asynchronously through HttpCallback.beforeSuccess, and the helper turns that into a blocking
 * wait with a latch. The /file handler records each request's Range header, so a test can tell
 * whether a resumed download was asked for. /chunked sends its body without a Content-Length.
 */
package com.ixlefen.pay.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = "downloaded content".getBytes(StandardCharsets.UTF_8);
    /**
     * Range header of the latest /file request; getFirst gives null when the request had none.
     */
    private final AtomicReference<String> seenRange = new AtomicReference<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the second argument 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            seenRange.set(exchange.getRequestHeaders().getFirst("Range"));
            // The exact length is declared, so this body goes out with a Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/chunked", exchange -> {
            exchange.sendResponseHeaders(200, 0); // no Content-Length: sent chunked
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpResp download(String path, File target, boolean force) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<HttpResp> result = new AtomicReference<>();
        new Http().download(ApplicationProvider.getApplicationContext(),
                "http://127.0.0.1:" + server.getAddress().getPort() + path, target.getPath(), new HttpCallback() {
                    @Override
                    public void beforeSuccess(HttpResp resp) {
                        // The response is stored before the count-down, so after await returns the
                        // main thread sees it.
                        result.set(resp);
                        done.countDown();
                    }
                }, force);
        // Waits up to 20 seconds; if beforeSuccess is never called the test fails here instead of
        // hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void forcedDownloadStartsFromZeroDespiteAPartialFile() throws Exception {
        File target = new File(tmp.getRoot(), "a.bin");
        // A partial file at the target path plus ".temp" is put in place, so a download that
        // resumed would send a Range header.
        Files.write(new File(target.getPath() + ".temp").toPath(), "partial".getBytes(StandardCharsets.UTF_8));
        assertTrue(download("/file", target, true).isSuccess());
        // With force set, the request went out without a Range header, so it started from byte 0.
        assertNull(seenRange.get());
    }

    @Test
    public void bodyWithoutContentLengthIsSaved() throws Exception {
        File target = new File(tmp.getRoot(), "b.bin");
        assertTrue(download("/chunked", target, false).isSuccess());
        // The bytes saved at the target path must equal what the server sent, even though no
        // length was declared.
        assertEquals(new String(body, StandardCharsets.UTF_8), new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
