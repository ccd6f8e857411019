package com.qq.reader.abtest_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.qq.reader.abtest_sdk.network.DomainConstants;
import com.qq.reader.abtest_sdk.task.BaseTask;
import com.qq.reader.abtest_sdk.task.BaseTaskListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABTestFetchTest {

    @Test
    public void fetchedExperimentIdsAreKeptAndReloaded() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/user/experiments/v2", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"code\":0,\"variables\":{\"btn_color\":\"red\"},"
                    + "\"experiments\":[{\"id\":\"3\",\"variables\":[\"btn_color\"]},{\"id\":\"7\",\"variables\":[]}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = ApplicationProvider.getApplicationContext();
            ABTest.getInstance().init(app, false);
            DomainConstants.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
            Map<String, String> params = new HashMap<>();
            params.put("guid", "g1");
            params.put("qimei", "q1");
            params.put("appId", "app");
            params.put("appKey", "key");
            CountDownLatch done = new CountDownLatch(1);
            ABTest.getInstance().fetchExperiments(params, new BaseTaskListener<JSONObject>() {
                @Override
                public void onSuccess(BaseTask<?, JSONObject> task, JSONObject result) {
                    done.countDown();
                }

                @Override
                public void onError(BaseTask<?, JSONObject> task, Exception e) {
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));

            assertEquals("3,7", ABTest.getInstance().getExperimentIds());
            assertTrue(query.get().contains("guid=g1"));
            assertTrue(query.get().contains("appToken="));
            // a later start reads the ids back from storage
            ABTest.getInstance().init(app, false);
            assertEquals("3,7", ABTest.getInstance().getExperimentIds());
        } finally {
            server.stop(0);
        }
    }
}
