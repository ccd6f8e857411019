package com.ixlefen.dreamer.mineimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.XLogConfig;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.common.net.RetrofitFactory;
import com.ixlefen.dreamer.mineimpl.mine.model.HasNewMsgResponse;
import com.ixlefen.dreamer.mineimpl.mine.model.PersonInfo;
import com.ixlefen.dreamer.mineimpl.mine.ui.feedback.FeedbackManager;
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.MineViewModel;
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMyMsgTabViewModel;
import com.qq.reader.common.Init;
import com.qq.reader.component.logger.LogConfiguration;
import com.xx.reader.api.listener.OnFeedbackListener;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The MINE part's requests as the app makes them, for a user signed in on the server replacement (the
 * login part's header provider is stood for by the same two headers): the MINE tab's profile, and a
 * feedback with today's log whose receipt notice lights the message centre's badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {

    private static String guid;
    private static String key;

    @BeforeClass
    public static void signIn() throws Exception {
        DreamerBackend server = DreamerBackend.start();
        OkHttpClient http = new OkHttpClient();
        String phone = "13900002222";
        JsonObject sent = post(http, server.baseUrl() + "account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build());
        JsonObject login = post(http, server.baseUrl() + "account/phoneLogin", new FormBody.Builder()
                .add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                .add("phonecode", server.lastPhoneCode(phone)).build());
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
        Interceptor signedIn = chain -> chain.proceed(chain.request().newBuilder()
                .header("ywGuid", guid).header("ywKey", key).build());
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(signedIn));
    }

    private void initApp() {
        Application app = ApplicationProvider.getApplicationContext();
        Init.init(app);
        YWBasic.init(app, new YWBasic.ConfigBuilder(app)
                .setLogConfiguration(new LogConfiguration.Builder().build())
                .setNetTaskHeaderProvider(headers -> {
                    headers.put("ywGuid", guid);
                    headers.put("ywKey", key);
                })
                .build());
    }

    @Test
    public void mineTabProfileIsTheSignedInUsers() {
        initApp();
        NetResult<PersonInfo> result = await(new MineViewModel(ApplicationProvider.getApplicationContext()).queryPersonInfo());
        assertEquals(0, result.getCode());
        PersonInfo info = result.getData();
        assertEquals(guid, info.getUser().getGuid());
        assertTrue(info.getUser().getNickName().length() > 0);
        assertEquals("贝壳", info.getMenu().getList().get(0).getTitle());
    }

    @Test
    public void feedbackWithTodaysLogLightsTheMessageBadge() throws Exception {
        initApp();
        Application app = ApplicationProvider.getApplicationContext();
        File dir = new File(XLogConfig.getXLogDir(app));
        dir.mkdirs();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        Files.writeString(new File(dir, "dreamer_" + today + ".xlog").toPath(), "log line");

        AtomicReference<String> outcome = new AtomicReference<>();
        FeedbackManager.submitFeedback(app, FeedbackManager.LogUploadConfig.createRecentConfig(),
                new JSONObject().put("content", "聊天页卡住了"), true, new OnFeedbackListener() {
                    @Override
                    public void onFeedbackSuccess(String cosPath) {
                        outcome.set("ok " + cosPath);
                    }

                    @Override
                    public void onFeedbackFailure(String msg) {
                        outcome.set("failed " + msg);
                    }
                });
        String done = waitFor(outcome::get);
        assertTrue(done, done.startsWith("ok ") && done.endsWith(".zip"));

        XXMyMsgTabViewModel messages = new XXMyMsgTabViewModel();
        messages.hasNewMsg();
        HasNewMsgResponse badge = await(messages.getHasNewMsgLiveData());
        assertEquals(1, badge.getNoticeCount());
    }

    private static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        data.observeForever(value::set);
        return waitFor(value::get);
    }

    private static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    private static JsonObject post(OkHttpClient http, String url, FormBody body) throws Exception {
        String reply = http.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }
}
