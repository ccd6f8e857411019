/*
 * Tests AutoRetryInterceptor with an OkHttp client whose second interceptor stands in for the
 * server, answering each attempt with the next status code from a list and counting the attempts.
 * The retry interceptor sits first, so every retry it makes through the chain reaches the fake
 * server again. One test checks that retries stop at a success or once the attempts run out; the
 * other checks that a listener returning false from shouldRetry ends the call at once with an
 * IOException.
 */
package com.ixlefen.networking.http.autoretry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoRetryInterceptorTest {

    /** Answers the given codes in turn, one per attempt, without a network. */
    private static OkHttpClient client(AutoRetryInterceptor retry, AtomicInteger calls, int... codes) {
        return new OkHttpClient.Builder().addInterceptor(retry).addInterceptor(chain -> {
            // Math.min clamps the index, so once the codes run out the last one repeats: codes
            // {500} answer 500 to every attempt. calls is incremented once per attempt.
            int code = codes[Math.min(calls.getAndIncrement(), codes.length - 1)];
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code)
                    .message("m").body(ResponseBody.create("x", MediaType.get("text/plain"))).build();
        }).build();
    }

    @Test
    public void failuresAreRetriedAndLastAttemptAnswersAsIs() throws Exception {
        Request request = new Request.Builder().url("http://localhost/r").build();
        AtomicInteger calls = new AtomicInteger();
        // With 2 as the first argument, 500 and 503 are retried and the third attempt's 200 is
        // returned, so there are three calls.
        try (Response r = client(new AutoRetryInterceptor(2, 2, 1, null), calls, 500, 503, 200)
                .newCall(request).execute()) {
            assertEquals(200, r.code());
        }
        assertEquals(3, calls.get());

        calls.set(0);
        // With 1 as the first argument there are two attempts, and the final 500 comes back as a
        // response, not as an exception.
        try (Response r = client(new AutoRetryInterceptor(1, 2, 1, null), calls, 500).newCall(request).execute()) {
            assertEquals(500, r.code());
        }
        assertEquals(2, calls.get());
    }

    @Test
    public void listenerVetoEndsRetriesWithTheFailure() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        AutoRetryInterceptor retry = new AutoRetryInterceptor(3, 2, 1, new AutoRetryInterceptor.OnRetryListener() {
            public void onRetry(int retryCount, int max, Request request) {
            }

            public boolean shouldRetry(int retryCount, int max, long start, long wait, String msg, Request request) {
                // Returning false vetoes every retry, whatever the count.
                return false;
            }
        });
        try {
            client(retry, calls, 404).newCall(new Request.Builder().url("http://localhost/r").build()).execute();
            fail("expected the failure");
        } catch (IOException e) {
            // The vetoed failure becomes an IOException whose message is built from the code and
            // the response message "m".
            assertEquals("request failed, code = 404, message = m", e.getMessage());
        }
        // Only the first attempt is made.
        assertEquals(1, calls.get());
    }
}
