/*
 * Runs real HTTP against a JDK HttpServer on a local port with three paths. /profile records the
 * header and body it received and returns a successful JSON reply, /refused returns code 1 without
 * a message, and /broken answers 500 with no body. YWBasic is initialised with a header provider
 * that adds a fixed header, which the success test expects the server to see. Tasks are queued on
 * ReaderTaskHandler, and runUntil alternates sleeping with draining the Robolectric main looper so
 * callbacks posted to the main thread are delivered.
 */
package com.ixlefen.component.businesstask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.UIReaderTaskListener;
import com.ixlefen.component.UIReaderTaskListenerWrapper2;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.qq.reader.component.logger.LogConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A protocol task sends its request with the common headers and body, and its JSON reply reaches the
 * listener parsed, on the main thread; a failed request reaches the error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderProtocolTaskTest {

    /**
     * Field names match the reply's data keys name and level, which is how the parsed object gets
     * filled.
     */
    public static class Profile {
        String name;
        int level;
    }

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server and port.
     */
    private HttpServer server;
    /**
     * Atomic references because the server's handler thread writes them while the test thread
     * reads them.
     */
    private final AtomicReference<String> seenHeader = new AtomicReference<>();
    private final AtomicReference<String> seenBody = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() reads the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/profile", exchange -> {
            seenHeader.set(exchange.getRequestHeaders().getFirst("qrsy"));
            seenBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // code 0 with a data object is the success case; the non-ASCII name checks that UTF-8
            // survives both directions.
            byte[] reply = "{\"code\":0,\"data\":{\"name\":\"梦\",\"level\":3}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/refused", exchange -> {
            // A refusal with no msg field, so the listener must fall back to its default text.
            byte[] reply = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends no response body, only the 500 status.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        // The provider adds qrsy to every task's request headers; the success test asserts the
        // server received it.
        YWBasic.init(app, new YWBasic.ConfigBuilder(app)
                .setLogConfiguration(new LogConfiguration.Builder().build())
                .setNetTaskHeaderProvider(headers -> headers.put("qrsy", "signed"))
                .build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 s, running queued main-looper tasks
     * between checks, because posted callbacks only run when the looper is idled. It returns
     * quietly on timeout, and the assertions that follow report the failure.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void parsedResultArrivesOnMainThread() throws Exception {
        AtomicReference<Profile> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The wrapper parses the data object into Profile before calling onSuccess; the overrides
        // turn the request into a JSON POST with a fixed body.
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new UIReaderTaskListenerWrapper2<>(Profile.class,
                new UIReaderTaskListener<Profile>() {
                    @Override
                    public void onSuccess(int code, Profile data) {
                        thread.set(Thread.currentThread());
                        result.set(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                })) {
            @Override
            public String getRequestMethod() {
                return "POST";
            }

            @Override
            protected String getRequestContent() {
                return "{\"userId\":\"42\"}";
            }

            @Override
            public String getContentType() {
                return "application/json";
            }
        };
        task.setUrl(url("/profile"));
        ReaderTaskHandler.getInstance().addTask(task);
        runUntil(() -> result.get() != null);

        assertNotNull(result.get());
        assertEquals("梦", result.get().name);
        assertEquals(3, result.get().level);
        // The listener must have run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals("signed", seenHeader.get());
        assertEquals("{\"userId\":\"42\"}", seenBody.get());
    }

    @Test
    public void failedRequestReachesErrorPath() throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        // A plain listener, so the failure arrives as the raw Exception instead of a parsed code
        // and message.
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new ReaderJSONNetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String response, long length) {
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                error.set(e);
            }
        });
        task.setUrl(url("/broken"));
        ReaderTaskHandler.getInstance().addTask(task);
        runUntil(() -> error.get() != null);
        assertNotNull(error.get());
        // The first argument is the failure message shown if the check fails; the check looks for
        // "500" in the exception's string form.
        assertTrue(String.valueOf(error.get().getMessage()), String.valueOf(error.get()).contains("500"));
    }

    @Test
    public void refusalWithoutMessageShowsTheDefaultText() throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new UIReaderTaskListenerWrapper2<>(Profile.class,
                new UIReaderTaskListener<Profile>() {
                    @Override
                    public void onSuccess(int code, Profile data) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        message.set(code + ":" + msg);
                    }
                }));
        task.setUrl(url("/refused"));
        ReaderTaskHandler.getInstance().addTask(task);
        runUntil(() -> message.get() != null);
        // Code 1 with no msg gives the wrapper's default text, prefixed here with the code.
        assertEquals("1:网络错误,请稍后重试", message.get());
    }
}
