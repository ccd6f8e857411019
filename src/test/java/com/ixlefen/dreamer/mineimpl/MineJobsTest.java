/*
 * Calls the MINE part's view models, feedback manager and nickname page against the backend as one
 * signed-in user. The class-level signIn logs that user in over plain HTTP and keeps ywGuid and
 * ywKey in static fields, which the Retrofit config and initApp's header provider both read. The
 * static await and waitFor helpers turn asynchronous answers into values by idling the main looper
 * until a supplier gives non-null, and MineTabTest reuses them.
 */
package com.ixlefen.dreamer.mineimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.dreamer.backend.DreamerBackend;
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

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXModifyNickNameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The MINE part's requests as the app makes them, for a user signed in on the server replacement (the
 * login part's header provider is stood for by the same two headers): a feedback whose receipt notice
 * lights the message centre's badge, and a nickname edit (the MINE tab itself: MineTabTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {

    /**
     * Set by signIn before any test runs. The interceptor and the header provider read them at
     * request time, so both send the current values.
     */
    private static String guid;
    private static String key;

    @BeforeClass
    public static void signIn() throws Exception {
        DreamerBackend server = DreamerBackend.start();
        OkHttpClient http = new OkHttpClient();
        String phone = "13900002222";
        // post unwraps each reply to its data object, so sessionKey, ywGuid and ywKey are read
        // from there.
        JsonObject sent = post(http, server.baseUrl() + "account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build());
        JsonObject login = post(http, server.baseUrl() + "account/phoneLogin", new FormBody.Builder()
                .add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                .add("phonecode", server.lastPhoneCode(phone)).build());
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
        // An OkHttp interceptor that rebuilds each request it sees with both login headers.
        Interceptor signedIn = chain -> chain.proceed(chain.request().newBuilder()
                .header("ywGuid", guid).header("ywKey", key).build());
        RetrofitFactory.INSTANCE.setConfig(() -> List.of(signedIn));
    }

    /**
     * Initialises the app's common and basic components before each test; the header provider adds
     * the same two headers to the basic component's network tasks.
     */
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
    public void feedbackWithTodaysLogLightsTheMessageBadge() throws Exception {
        initApp();
        Application app = ApplicationProvider.getApplicationContext();
        // A fresh view model reads the current notice count, so the final assertion compares
        // against that count rather than a fixed number.
        XXMyMsgTabViewModel before = new XXMyMsgTabViewModel();
        before.hasNewMsg();
        int notices = await(before.getHasNewMsgLiveData()).getNoticeCount();

        AtomicReference<String> outcome = new AtomicReference<>();
        // The JSON carries the feedback content, and the listener records success or failure as a
        // string in outcome.
        FeedbackManager.submitFeedback(app, FeedbackManager.LogUploadConfig.createRecentConfig(),
                new JSONObject().put("content", "聊天页卡住了"), false, recordFeedback(outcome));
        // waitFor blocks until the listener fires, for up to 20 seconds; only the success string
        // starts with ok.
        assertTrue(waitFor(outcome::get).startsWith("ok"));

        XXMyMsgTabViewModel messages = new XXMyMsgTabViewModel();
        messages.hasNewMsg();
        HasNewMsgResponse badge = await(messages.getHasNewMsgLiveData());
        // Exactly one more notice than before.
        assertEquals(notices + 1, badge.getNoticeCount());
    }

    @Test
    public void nicknameOfTwoToTwelveCharactersIsSavedAndShown() throws Exception {
        initApp();
        ActivityController<XXModifyNickNameActivity> page = Robolectric.buildActivity(XXModifyNickNameActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), XXModifyNickNameActivity.class)
                        .putExtra("originNickname", "旧名字")).setup();
        EditText input = page.get().findViewById(R.id.etInputNickname);
        View save = page.get().findViewById(R.id.tvSave);
        // One character keeps save disabled, and four characters enable it.
        input.setText("梦");
        assertFalse(save.isEnabled());
        input.setText("新的名字");
        assertTrue(save.isEnabled());
        screenshot(page.get(), "nickname_edit");
        save.performClick();
        // The supplier returns null until the page finishes, because waitFor treats null as no
        // answer yet.
        waitFor(() -> page.get().isFinishing() ? true : null);
        // Reads the profile back through a new view model, so the nickname is checked on the
        // backend and not on the page.
        NetResult<PersonInfo> profile = await(new MineViewModel(ApplicationProvider.getApplicationContext()).queryPersonInfo());
        assertEquals("新的名字", profile.getData().getUser().getNickName());
    }

    @Test
    public void nicknameChangedThenBackIsSavedFromTheLeaveDialog() throws Exception {
        initApp();
        ActivityController<XXModifyNickNameActivity> page = Robolectric.buildActivity(XXModifyNickNameActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), XXModifyNickNameActivity.class)
                        .putExtra("originNickname", "旧名字")).setup();
        ((EditText) page.get().findViewById(R.id.etInputNickname)).setText("离开前保存");
        page.get().onBackPressed(); // the system back, not the title's back arrow
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment leave = (DialogFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag("showXXModifyNickNameDialog");
        leave.requireDialog().findViewById(R.id.save_modify_name).performClick();
        waitFor(() -> page.get().isFinishing() ? true : null);
        NetResult<PersonInfo> profile = await(new MineViewModel(ApplicationProvider.getApplicationContext()).queryPersonInfo());
        assertEquals("离开前保存", profile.getData().getUser().getNickName());
    }

    private static void screenshot(android.app.Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor at a fixed 720x1280, so the screenshot has a size even
        // when the window never laid it out.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * observeForever passes the current value, if any, and each later one into value. The observer
     * is never removed, and waitFor returns the first non-null value.
     */
    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        data.observeForever(value::set);
        return waitFor(value::get);
    }

    public static <T> T waitFor(Supplier<T> value) {
        // Uses a 20-second wall-clock deadline. Each round idles the main looper and then sleeps
        // 20 ms so background threads can post their results.
        long deadline = System.currentTimeMillis() + 20_000;
        T got = value.get(); // asked once a round: an answer such as a started activity is taken when read
        while (got == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            got = value.get();
        }
        // Fails the test with this message when the deadline passes without a non-null answer.
        assertNotNull("no answer in time", got);
        return got;
    }

    /** A shown TextView under this view with exactly this text. */
    public static TextView findText(View v, String text) {
        // contentEquals compares the whole text, so unlike FeedHomeTest.find only an exact match
        // counts; hidden views are skipped.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject post(OkHttpClient http, String url, FormBody body) throws Exception {
        String reply = http.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
        // Returns the reply's data object rather than the whole reply.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** A feedback listener that keeps "ok <cos path>" or "failed <message>". */
    static OnFeedbackListener recordFeedback(AtomicReference<String> outcome) {
        return new OnFeedbackListener() {
            @Override
            public void onFeedbackSuccess(String cosPath) {
                outcome.set("ok " + cosPath);
            }

            @Override
            public void onFeedbackFailure(String msg) {
                outcome.set("failed " + msg);
            }
        };
    }
}
