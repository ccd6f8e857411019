/*
 * Drives the MINE tab and the pages it opens under the app's own application, signing a different
 * phone number in for each test. signIn accepts the agreement, starts the main screen, follows the
 * login page it opens and logs in with the code the backend issued. signedInMineTab then tops up,
 * chats and creates a character over HTTP through call, and switches to the tab. Tests continue
 * from there with follow, which builds the last started activity, and they check views, started
 * intents, dialogs and toasts by polling with MineJobsTest.waitFor.
 */
package com.ixlefen.dreamer.mineimpl;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.recordFeedback;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import com.ixlefen.dreamer.common.config.CloudConfigHandler;
import com.ixlefen.dreamer.feed.impl.setting.BlockedListActivity;
import com.ixlefen.dreamer.mineimpl.mine.model.SettingInfo;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXPrivacyActivity;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.XXProfileSettingActivity;
import com.ixlefen.ywlogin.ui.teenager.TeenagerStatusActivity;
import com.xx.reader.appconfig.ServerUrl;
import com.xx.reader.virtualcharacter.ui.transfer.ui.ChatTransferActivity;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.app.DreamerApplication;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.common.config.XLogConfig;
import com.ixlefen.dreamer.mine.api.IMineApi;
import org.json.JSONObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.ShowAppInfoActivity;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The MINE tab as the app shows it under its own application, after the agreement: the tab's login gate signs a
 * user in, who then tops up and chats once (earning a medal, whose notice reaches the message centre) on the
 * server; back on the tab, the profile, balance and medal row show, and the medal hall, the message centre, the
 * settings and the avatar change run from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MineTabTest {
    /**
     * Client without default headers. call adds the signed-in user's headers to each request, and
     * the avatar test downloads with this client.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Package-visible and set once per class; call's URLs and signedInMineTab's payment go through
     * it.
     */
    static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void mineTabShowsTheSignedInUsersProfileBalanceAndMedals() throws Exception {
        MainActivity main = signedInMineTab("13900004441");
        // The expected nickname is read from the backend, whichever name it assigned.
        String nickname = call(new Request.Builder().url(server.baseUrl() + "user/im/personal"))
                .getAsJsonObject("user").get("nickName").getAsString();
        TextView name = main.findViewById(R.id.mine_name_tv);
        waitFor(() -> nickname.contentEquals(name.getText()) ? true : null);
        ViewGroup menu = main.findViewById(R.id.mine_menu_ll);
        // Waits for two menu rows; the first shows the 600 balance from signedInMineTab's top-up.
        waitFor(() -> menu.getChildCount() == 2 ? true : null);
        assertEquals("600", ((TextView) menu.getChildAt(0).findViewById(R.id.my_menu_balance)).getText().toString());
        assertEquals("我的勋章 2", ((TextView) main.findViewById(R.id.mine_tv_my_medal)).getText().toString());
        ViewGroup tabs = main.findViewById(R.id.mine_tab_ll);
        // Waits for three tabs, the first counting one character: the one created in
        // signedInMineTab.
        waitFor(() -> tabs.getChildCount() == 3 && "梦中人 1".contentEquals(((TextView) tabs.getChildAt(0)).getText()) ? true : null);
        screen(main, "mine_tab");
    }

    @Test
    @Config(qualifiers = "+night") // the system's automatic dark theme, dark now
    public void theNightIconTurnsTheScreenLightWhenTheSystemIsAutomaticallyDark() throws Exception {
        ActivityController<MainActivity> main = signIn("13900004445");
        // The finally block restores following the system, so the theme left by the tap does not
        // carry into later tests.
        try {
            main.restart().resume();
            ((LinearLayout) main.get().findViewById(R.id.main_tab_layout)).getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue("following the dark system", DarkModeManager.isDarkMode());
            main.get().findViewById(R.id.mine_night_iv).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the switch comes after the mask page
            assertFalse("one tap: light", DarkModeManager.isDarkMode());
        } finally {
            DarkModeManager.setFollowSystem(true);
        }
    }

    @Test
    public void characterListPageFromItsQurlListsMyCharacters() throws Exception {
        MainActivity main = signedInMineTab("13900004447");
        // excuteURL returns whether the URL was handled; follow then builds the page it started.
        assertTrue(URLCenter.excuteURL(main, "ywdreamer://nativepage/virtualCharacter/characterList"));
        Activity page = follow(main);
        waitFor(() -> MineJobsTest.findText(page.getWindow().getDecorView(), "全部梦中人"));
        RecyclerView list = waitFor(() -> findList(page.getWindow().getDecorView()));
        // The character that signedInMineTab created must be listed.
        waitFor(() -> MineJobsTest.findText(list, "小鹿"));
        screen(page, "character_list");
    }

    @Test
    public void medalHallListsTheEarnedMedalAndOpensItsDialog() throws Exception {
        MainActivity main = signedInMineTab("13900004442");
        View medalRow = main.findViewById(R.id.mine_medal_ll);
        waitFor(() -> medalRow.getVisibility() == View.VISIBLE ? true : null);
        medalRow.performClick();
        Activity hall = follow(main);
        RecyclerView list = waitFor(() -> findList(hall.getWindow().getDecorView()));
        // Stays null until the list has bound a first child, so waitFor keeps polling until then.
        TextView tag = waitFor(() -> list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.medal_0_tag) : null);
        assertEquals("初入梦境", tag.getText().toString());
        screen(hall, "medal_hall");
        list.getChildAt(0).findViewById(R.id.medal_0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初入梦境", ((TextView) dialog.findViewById(R.id.tv_medal_name)).getText().toString());
    }

    @Test
    public void messageCentreListsNoticesOpensOneAndDeletesAnother() throws Exception {
        MainActivity main = signedInMineTab("13900004443");
        TextView badge = main.findViewById(R.id.mine_notification_red_num);
        // The notification badge is awaited as visible before the message centre is opened.
        waitFor(() -> badge.getVisibility() == View.VISIBLE ? true : null);
        main.findViewById(R.id.mine_notification_iv).performClick();
        Activity centre = follow(main);
        RecyclerView list = waitFor(() -> findList(centre.getWindow().getDecorView()));
        // row returns null until a bound child carries this title, so this waits for the medal
        // notice to be listed.
        View medal = waitFor(() -> row(list, "获得勋章"));
        // Item count before the delete, compared at the end with one less.
        int before = list.getAdapter().getItemCount();
        screen(centre, "message_centre");

        // The top-up notice opens a page whose text shows the credited 600.
        row(list, "充值成功").performClick();
        Activity notice = follow(centre);
        waitFor(() -> MineJobsTest.findText(notice.getWindow().getDecorView(), "已到账600贝壳"));

        // The medal row's more button opens an operation dialog, and its delete item removes the
        // row.
        medal.findViewById(R.id.notification_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mymsg_operation_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before - 1 ? true : null);
    }

    /**
     * Looks only at the children the RecyclerView has bound now, so a row off screen is not found.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.notification_title);
            if (shown != null && title.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void settingsOpenTheAppInfoPageOnSevenQuickTitleTaps() throws Exception {
        MainActivity main = signedInMineTab("13900004444");
        main.findViewById(R.id.mine_setting_iv).performClick();
        Activity settings = follow(main);
        screen(settings, "settings");
        View title = settings.findViewById(R.id.profile_header_title);
        // Six taps start nothing, as asserted next; the seventh tap starts the app info page.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        // peek leaves the queue untouched, while get below consumes the started intent.
        assertNull(shadowOf(settings).peekNextStartedActivity());
        title.performClick();
        assertEquals(ShowAppInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each settings row starts what it names; chat-record transfer shows only while the cloud switch allows it. */
    @Test
    public void settingsRowsOpenWhatTheyNameAndTheFooterSignsOut() throws Exception {
        MainActivity main = signedInMineTab("13900004449");
        main.findViewById(R.id.mine_setting_iv).performClick();
        XXProfileSettingActivity settings = (XXProfileSettingActivity) follow(main);
        // The cloud switch is off at first, so the chat transfer row is absent and row returns
        // null.
        assertNull("switch off", row(settings, "恢复迁移聊天记录"));
        assertEquals(TeenagerStatusActivity.class.getName(), tap(settings, "青少年模式").getComponent().getClassName());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tap(settings, "推送通知").getAction());
        assertEquals(BlockedListActivity.class.getName(), tap(settings, "动态设置").getComponent().getClassName());
        // Web rows are checked by the URL carried in the intent's WebContent extra.
        assertEquals(ServerUrl.H5.helpCenterUrl, tap(settings, "帮助与反馈").getStringExtra("com.xx.reader.WebContent"));
        assertEquals(ServerUrl.H5.userInfoAgreementUrl, tap(settings, "第三方信息共享清单").getStringExtra("com.xx.reader.WebContent"));
        assertTrue(tap(settings, "个人信息收集清单").getStringExtra("com.xx.reader.WebContent").startsWith("https://act"));
        assertEquals(XXPrivacyActivity.class.getName(), tap(settings, "隐私管理").getComponent().getClassName());
        assertEquals(ServerUrl.H5.aboutUrl, tap(settings, XXProfileSettingActivity.SETTING_ACTION_COPYRIGHT).getStringExtra("com.xx.reader.WebContent"));
        assertTrue(tap(settings, "账号注销").getStringExtra("com.xx.reader.WebContent").endsWith("/usercancel"));
        // Checking for updates starts no activity; the outcome shows as a toast instead, awaited
        // below by its text.
        assertNull(tap(settings, "检查更新"));
        waitFor(() -> ShadowToast.getLatestToast() != null && "已经是最新版本".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText()) ? true : null);

        // Turns the switch on and refreshes the cloud config, then turns it off again on the
        // server before the new settings page is built. The transfer row that page shows therefore
        // comes from the config already fetched.
        server.setLaunchConfig("chatTransferSwitch", "1");
        CloudConfigHandler.requestCloudConfig(); // as the main screen does on each return
        waitFor(() -> CloudConfigHandler.getLiveData().getValue().isShowChatTransferSwitch() ? true : null);
        server.setLaunchConfig("chatTransferSwitch", "0");
        XXProfileSettingActivity again = Robolectric.buildActivity(XXProfileSettingActivity.class).setup().get();
        assertEquals(ChatTransferActivity.class.getName(), tap(again, "恢复迁移聊天记录").getComponent().getClassName());

        ListView list = settings.findViewById(R.id.profile_setting_list);
        assertTrue(LoginManager.isLogin());
        // The footer is the adapter's last view, built directly with getView and clicked.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer: logout
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(MineJobsTest.findText(confirm, "退出当前账号?"));
        MineJobsTest.findText(confirm, "确认退出").performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the button's message
        assertFalse(LoginManager.isLogin());
        // Signing out also finishes the settings page.
        assertTrue(settings.isFinishing());
    }

    /** The row of this title, or of this action (the sort order a row's click dispatches on); null when the list has none. */
    private static Integer row(XXProfileSettingActivity settings, Object titleOrAction) {
        ListView list = settings.findViewById(R.id.profile_setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object info = list.getAdapter().getItem(i);
            if (info instanceof SettingInfo && (titleOrAction.equals(((SettingInfo) info).getTitle())
                    || titleOrAction.equals(((SettingInfo) info).getSortOrder()))) {
                return i;
            }
        }
        return null;
    }

    /** Taps the row of this title or action and gives what it started (null for none). */
    private static Intent tap(XXProfileSettingActivity settings, Object titleOrAction) {
        ListView list = settings.findViewById(R.id.profile_setting_list);
        // Unboxing the index throws NullPointerException when no row matches, so tap needs a row
        // that exists.
        int i = row(settings, titleOrAction);
        // Cleared first so the returned intent is the one this click started, or null when it
        // started none.
        shadowOf(settings).clearNextStartedActivities();
        // Sends the click through the ListView with a freshly built item view, using the position
        // as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void feedbackZipsTodaysLogAndPutsItToTheGivenUrlBeforePostingIt() throws Exception {
        MainActivity main = signedInMineTab("13900004448");
        // Writes a log file named with today's date into the app's log directory before the
        // feedback runs.
        File log = new File(XLogConfig.createLogDir(main), "Dreamer_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".xlog");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("today's log".getBytes());
        }
        AtomicReference<String> outcome = new AtomicReference<>();
        YWRouter.getService(IMineApi.class).showFeedback(main, new JSONObject().put("content", "聊天页卡住了"), true,
                recordFeedback(outcome));
        String sent = waitFor(outcome::get);
        // The success string carries the uploaded path, which must end in .zip.
        assertTrue(sent, sent.startsWith("ok ") && sent.endsWith(".zip"));
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedTo200AndUploaded() throws Exception {
        MainActivity main = signedInMineTab("13900004446");
        // Grants storage permissions before the avatar dialog opens the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.mine_avatar_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.click_from_album).performClick();
        // The album pick is answered by hand: a 400x300 PNG is written to the cache and returned
        // as the picked item.
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(main.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(80, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>(List.of(new ImageItem(photo.getPath(), 400, 300)));
        // Delivering the pick makes the tab start the crop page, whose intent is taken next and
        // built as a real activity.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        Intent toCrop = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(Class.forName(toCrop.getComponent().getClassName()).asSubclass(Activity.class), toCrop)
                .setup().get();
        crop.findViewById(R.id.ip_crop_ok).performClick();
        waitFor(() -> crop.isFinishing() ? true : null);
        // The crop page's result code is passed back to the tab, and after that the backend's
        // profile holds the uploaded avatar.
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), null);

        String icon = call(new Request.Builder().url(server.baseUrl() + "user/im/personal")).getAsJsonObject("user").get("icon").getAsString();
        assertTrue(icon, icon.contains("/files/avatar/"));
        Bitmap uploaded = BitmapFactory.decodeStream(HTTP.newCall(new Request.Builder().url(icon).build()).execute().body().byteStream());
        // A 400x300 image was picked and a 200x200 image was uploaded, so the crop output is 200
        // on each side.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    /**
     * Waits up to 20 seconds for a started activity and consumes it from the queue, so the next
     * follow sees a later one. It then builds and sets up that class with the same intent.
     */
    public static Activity follow(Activity from) {
        Intent intent = next(from);
        shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the main screen under the app after the agreement and signs in through the login gate it opens. */
    public static ActivityController<MainActivity> signIn(String phone) throws Exception {
        if (LoginManager.isLogin()) {
            LoginManager.loginByUin(null); // a login kept in memory by an earlier test: the settings' logout
        }
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        ((DreamerApplication) RuntimeEnvironment.getApplication()).initAfterAcceptAgreement(); // as the splash does
        Thread.sleep(2000); // the login client opens its page at most once in two seconds (wall clock)
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen starts the login page at once; pause and stop leave main as it would be
        // behind that page.
        Activity login = follow(main.get());
        main.pause().stop();
        View page = login.findViewById(R.id.root_login_by_phone_verify);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) page.findViewById(R.id.ywlogin_phoneInput)).setText(phone);
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        View send = page.findViewById(R.id.ywlogin_sendCode);
        waitFor(() -> send.isEnabled() ? null : true); // the code's answer started the resend countdown
        // Reads back the code the backend issued for this phone.
        String code = DreamerBackend.start().lastPhoneCode(phone);
        ((EditText) page.findViewById(R.id.ywlogin_codeInput)).setText(code);
        login.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> LoginManager.isLogin() ? true : null);
        // Waits up to five seconds for the login key to change from its first value, so call and
        // later requests use the renewed key.
        String first = LoginServerConfig.getLoginKey();
        long end = System.currentTimeMillis() + 5000; // the login screen renews the token at once, when it is due
        while (first.equals(LoginServerConfig.getLoginKey()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    /** Signs in on the main screen, opens the MINE tab, tops up 600, chats once (a medal) and creates a character. */
    static MainActivity signedInMineTab(String phone) throws Exception {
        ActivityController<MainActivity> main = signIn(phone);
        // Places an order with amount 6 and settles it with payOrder; the tab later shows a
        // balance of 600.
        JsonObject order = call(new Request.Builder().url(server.baseUrl() + "pay/placeOrder")
                .post(new FormBody.Builder().add("amount", "6").add("channelId", "2").build()));
        assertTrue(server.payOrder(order.get("orderId").getAsString()));
        String characterId = call(new Request.Builder().url(server.baseUrl() + "xxsy/im/characterDiscovery/square"))
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString();
        // One chat message to the first square character, the chat that earns the medal and its
        // notice.
        call(new Request.Builder().url(server.baseUrl() + "xxsy/im/characterChat/reply").post(RequestBody.create(
                "{\"text\":\"你好\",\"characterSenderId\":\"" + characterId + "\"}", MediaType.get("application/json"))));
        // Creates the character that the tab's count and the character list test look for.
        call(new Request.Builder().url(server.baseUrl() + "xxsy/im/characterHome/create").post(RequestBody.create(
                "{\"nickName\":\"小鹿\",\"identity\":\"森林向导\",\"avatar\":\"" + server.baseUrl() + "a.png\",\"visible\":0}",
                MediaType.get("application/json"))));
        main.restart().resume(); // back from the login, on the HOME tab that a login switches to
        ((LinearLayout) main.get().findViewById(R.id.main_tab_layout)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // frames: the pager lays out the MINE page
        return main.get();
    }

    /**
     * Peeks without consuming, so follow can read the intent and then remove it.
     */
    private static Intent next(Activity activity) {
        return waitFor(() -> shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * Depth-first search for the first shown RecyclerView; a hidden list is passed over, but its
     * children are still searched.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static JsonObject call(Request.Builder request) throws Exception {
        JsonElement data = null;
        // Makes up to 20 tries, 500 ms apart after the first, until the reply has a data field.
        // The headers are re-read on each try, so a renewed key is used.
        for (int i = 0; i < 20 && data == null; i++) { // refused while the login's key renewal lands: again with the new key
            Thread.sleep(i == 0 ? 0 : 500);
            String reply = HTTP.newCall(request.header("ywGuid", LoginServerConfig.getLoginUin())
                    .header("ywKey", LoginServerConfig.getLoginKey()).build()).execute().body().string();
            data = JsonParser.parseString(reply).getAsJsonObject().get("data");
        }
        // A data value that is not an object, such as a JSON null, yields null; if no try got a
        // data field, this line throws NullPointerException.
        return data.isJsonObject() ? data.getAsJsonObject() : null;
    }
}
