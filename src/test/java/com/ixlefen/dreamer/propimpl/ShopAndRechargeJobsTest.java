/*
 * Exercises the shop, prop purchases and the recharge page under Robolectric against a local
 * DreamerBackend, with the same server also called directly over HTTP. Each test signs a fresh
 * phone number in, which fills the static guid and key and initialises the app's components, so it
 * must run before any activity is built. Tests then open a screen, poll for lists and dialogs
 * through waitFor, tap, and check the balance the server reports. Helpers search shown dialogs and
 * DialogFragments, force a fixed 720x1280 layout so lists bind their rows, and write PNG
 * screenshots under target/screens.
 */
package com.ixlefen.dreamer.propimpl;

import static com.ixlefen.dreamer.mineimpl.MineJobsTest.await;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.findText;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.helper.AppConfigInit;
import com.ixlefen.dreamer.helper.ywpay.YWPayIniter;
import com.ixlefen.dreamer.propimpl.ui.activity.DreamShopActivity;
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.qq.reader.common.Init;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.component.logger.LogConfiguration;
import com.xx.pay.activity.PayLevelActivity;
import com.xx.reader.api.bean.PurchaseGoodResult;
import com.xx.reader.api.listener.OnPurchaseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop, a prop bought with the shell balance, and a top-up that the payment app leaves unpaid, each
 * through the app's own screens against the server replacement, for users signed in there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopAndRechargeJobsTest {
    /**
     * Started once for the whole class; every HTTP call and every app request goes to its baseUrl.
     */
    private static DreamerBackend server;
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Overwritten by each signIn; the header provider lambda reads these static fields when a
     * request is made, so app requests carry whichever user signed in last.
     */
    private static String guid;
    private static String key;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    /** Signs a new user in on the server and in the app (task headers, the login store the pay part reads). */
    private static void signIn(String phone) throws Exception {
        // The code is never sent by SMS: the login passes the sessionKey from this reply plus the
        // code the server recorded for the phone, read back through lastPhoneCode.
        JsonObject sent = post("account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build(), null);
        JsonObject login = post("account/phoneLogin", new FormBody.Builder().add("phonekey", sent.get("sessionKey").getAsString())
                .add("phone", phone).add("phonecode", server.lastPhoneCode(phone)).build(), null);
        guid = login.get("ywGuid").getAsString();
        key = login.get("ywKey").getAsString();
        Application app = ApplicationProvider.getApplicationContext();
        // Initialisation runs in this order, ending with the login store being filled and then
        // initPay, so the pay screens see the newly signed-in user.
        Init.init(app);
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build())
                .setNetTaskHeaderProvider(headers -> {
                    headers.put("ywGuid", guid);
                    headers.put("ywKey", key);
                }).build());
        YWRouter.init(app, false);
        AppConfigInit.init(); // the qurl servers, as the launch registers them
        LoginServerConfig.setLoginKey(key);
        LoginServerConfig.setLoginUin(guid);
        YWPayIniter.getInstance().initPay();
    }

    @Test
    public void shopListsTheProps() throws Exception {
        signIn("13900003331");
        DreamShopActivity shop = Robolectric.buildActivity(DreamShopActivity.class).setup().get();
        // Tab 1 holds the purchasable props; the check only needs the list to have loaded at least
        // three of them.
        RecyclerView goods = pageList(shop, 1, R.id.rv_dream_shop);
        assertTrue(goods.getAdapter().getItemCount() >= 3);
        screenshot(shop, "dream_shop");
    }

    @Test
    public void dailyGiftIsClaimedAndTheOwnedEnergyUsed() throws Exception {
        signIn("13900003335");
        DreamShopActivity shop = Robolectric.buildActivity(DreamShopActivity.class).setup().get();
        RecyclerView goods = pageList(shop, 1, R.id.rv_dream_shop);
        // Claiming the daily gift adds three energy items, which then show up on the owned page
        // (tab 2) and are used from there, each step waiting for its dialog text.
        waitFor(() -> itemWithText(goods, "每日礼包")).performClick();
        waitFor(() -> shownText("立即领用")).performClick();
        waitFor(() -> shownText("获得灵感星光×3"));
        RecyclerView owned = pageList(shop, 2, R.id.rv_dream_own);
        waitFor(() -> itemWithText(owned, "灵感星光")).performClick();
        waitFor(() -> shownText("立即使用")).performClick();
        waitFor(() -> shownText("灵感星光+3"));
        screenshot(shop, "prop_used");
    }

    @Test
    public void chatPropPanelFromItsQurlListsOwnedAndShopProps() throws Exception {
        signIn("13900003337");
        androidx.fragment.app.FragmentActivity chat = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // excuteURL returns true once a handler takes the qurl; the panel opens as a
        // DialogFragment on this host, which is why the list is found through findInDialogs rather
        // than the activity's own views.
        assertTrue(URLCenter.excuteURL(chat, "ywdreamer://nativepage/virtualCharacter/chatPropPanel?tab=1&roomId=r1&characterIds=1"));
        RecyclerView props = waitFor(() -> {
            View list = findInDialogs(chat, R.id.rv_dream_shop);
            return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                    && ((RecyclerView) list).getAdapter().getItemCount() > 0 ? (RecyclerView) list : null;
        });
        assertTrue(props.getAdapter().getItemCount() >= 3);
        screenshot(chat, "chat_prop_panel");
    }

    @Test
    public void decorationIsBoughtAfterItsPreviewAndConfirm() throws Exception {
        signIn("13900003336");
        // Balance is 600 after the top-up; the confirm text says the background costs 100 shells,
        // so 600 − 100 leaves the 500 asserted at the end.
        topUp();
        DreamShopActivity shop = Robolectric.buildActivity(DreamShopActivity.class).setup().get();
        RecyclerView dress = pageList(shop, 0, R.id.rv_dream_shop);
        waitFor(() -> itemWithText(dress, "星空背景")).performClick();
        TextView buy = waitFor(() -> {
            View any = findInDialogs(shop, R.id.decorate_right);
            // The sheet's right button is polled until its text reads 确认购买, i.e. the balance
            // covered the price; with too little balance it reads 充值并购买 instead.
            return any instanceof TextView && "确认购买".contentEquals(((TextView) any).getText()) ? (TextView) any : null;
        });
        androidx.viewpager2.widget.ViewPager2 preview = (androidx.viewpager2.widget.ViewPager2) findInDialogs(shop, R.id.decorate_vp);
        assertEquals(2, preview.getAdapter().getItemCount()); // day and night
        screenshot(shop, "decoration_sheet");
        buy.performClick();
        assertTrue(shownText("花费100贝壳购买「星空背景」，30天内有效") != null);
        shownText("确认购买").performClick();
        // The purchase has finished once a toast appears; only then is the server's balance read.
        waitFor(() -> ShadowToast.shownToastCount() > 0 ? true : null);
        assertEquals(500, balance());
    }

    @Test
    public void propBoughtWithEnoughBalanceLowersIt() throws Exception {
        signIn("13900003332");
        topUp();

        DreamShopActivity host = Robolectric.buildActivity(DreamShopActivity.class).setup().get();
        AtomicReference<PurchaseGoodResult> bought = new AtomicReference<>();
        // The sheet for prop 5002 reports through the listener; bought stays null until
        // purchaseSuccess, so waitFor(bought::get) blocks until the purchase completes. 600 − 540
        // shows this prop costs 60.
        new PropImpl().showPurchasePropSheet(host, "5002", 0, "market", null, null, listener(bought, new AtomicReference<>()));
        TextView confirm = waitFor(() -> {
            View any = findInDialogs(host, R.id.prop_right);
            return any instanceof TextView && "确认购买".contentEquals(((TextView) any).getText()) ? (TextView) any : null;
        });
        confirm.performClick();
        assertEquals(1, waitFor(bought::get).getPropIdList().size());
        assertEquals(540, balance());
    }

    /** A prop sold in packs: the sheet lists them, a pack is picked and bought, and the shop's energy card counts it. */
    @Test
    public void aPackOfAPropSoldInSeveralIsPickedAndBought() throws Exception {
        signIn("13900003338");
        topUp();
        org.robolectric.android.controller.ActivityController<DreamShopActivity> opened = Robolectric.buildActivity(DreamShopActivity.class).setup();
        DreamShopActivity shop = opened.get();
        RecyclerView goods = pageList(shop, 1, R.id.rv_dream_shop);
        waitFor(() -> itemWithText(goods, "灵感星光")).performClick();
        RecyclerView packs = waitFor(() -> {
            View list = findInDialogs(shop, R.id.prop_rv);
            return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getAdapter().getItemCount() == 3 ? (RecyclerView) list : null;
        });
        screenshot(shop, "prop_packs");
        // The sheet opens on a recommended pack, so the one-item pack is picked explicitly; it
        // costs 10, giving 600 − 10 = 590.
        itemWithText(packs, "1个").performClick(); // not the recommended pack the sheet starts on
        waitFor(() -> shownText("确认购买")).performClick();
        waitFor(() -> shownText("获得灵感星光×1"));
        assertEquals(590, balance());
        // Pausing and resuming makes the shop reload its energy cards; the card is expected to
        // show the text 0/1 once laid out.
        opened.pause().resume(); // the shop reloads its energy cards on return
        RecyclerView energy = shop.findViewById(R.id.rv_my_dream_energy);
        waitFor(() -> {
            layout(shop);
            return energy.getChildCount() > 0 ? findText(energy, "0/1") : null;
        });
    }

    @Test
    public void purchaseWithShortBalanceIsRefusedAndLeadsToTopUp() throws Exception {
        signIn("13900003333");
        // Called straight on the view model with no top-up, so the balance is 0: the server
        // answers with code 30001 and leaves the balance unchanged.
        NetResult<PurchaseGoodResult> refused = await(new DreamEnergyViewModel(ApplicationProvider.getApplicationContext())
                .purchaseProp(50021, 1, 60));
        assertEquals(30001, refused.getCode());
        assertEquals(0, balance());

        DreamShopActivity host = Robolectric.buildActivity(DreamShopActivity.class).setup().get();
        new PropImpl().showPurchasePropSheet(host, "5002", 0, "market", null, null, listener(new AtomicReference<>(), new AtomicReference<>()));
        TextView confirm = waitFor(() -> {
            View any = findInDialogs(host, R.id.prop_right);
            // With a short balance the same sheet offers 充值并购买, and tapping it starts
            // PayLevelActivity rather than buying.
            return any instanceof TextView && "充值并购买".contentEquals(((TextView) any).getText()) ? (TextView) any : null;
        });
        confirm.performClick();
        Intent next = waitFor(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(PayLevelActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rechargePageListsLevelsAndAnUnpaidPaymentKeepsTheBalance() throws Exception {
        signIn("13900003334");
        PayLevelActivity page = Robolectric.buildActivity(PayLevelActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PayLevelActivity.class).putExtra("charge_resource", "cz003"))
                .setup().get();
        RecyclerView levels = waitFor(() -> {
            layout(page);
            RecyclerView list = page.findViewById(com.xx.pay.R.id.list_layout);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        screenshot(page, "pay_level");
        // The channel sheet is expected to list exactly three channels; picking QQ钱包 updates both
        // the page's channel label and PayConfig's channel id, asserted as 4.
        page.findViewById(com.xx.pay.R.id.channel_item).performClick(); // the payment channel: its sheet lists the page's channels
        RecyclerView channels = waitFor(() -> {
            View list = findInDialogs(page, com.xx.pay.R.id.channel_list);
            return list instanceof RecyclerView && ((RecyclerView) list).getChildCount() == 3 ? (RecyclerView) list : null;
        });
        screenshot(page, "pay_channel_sheet");
        itemWithText(channels, "QQ钱包").performClick();
        assertEquals("QQ钱包", ((TextView) page.findViewById(com.xx.pay.R.id.channel_text)).getText().toString());
        assertEquals(4, com.xx.pay.common.PayConfig.getChannelId());
        // Tapping the first level starts a payment the payment app never completes; the toast
        // marks the end of the attempt and the balance stays 0.
        levels.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 ? true : null);
        assertEquals(0, balance());
    }

    /** The session ended on the server (signed out elsewhere): the balance reply has no data, and the page offers a retry. */
    @Test
    public void rechargePageOfAnEndedSessionOffersARetry() throws Exception {
        signIn("13900003335");
        // Logging out with the session cookie ends the session on the server, so the page's
        // balance request gets no data and the page shows its retry layout.
        post("account/logout", new FormBody.Builder().build(), key);
        PayLevelActivity page = Robolectric.buildActivity(PayLevelActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PayLevelActivity.class).putExtra("charge_resource", "cz003"))
                .setup().get();
        waitFor(() -> page.findViewById(com.xx.pay.R.id.loading_failed_layout).getVisibility() == View.VISIBLE ? true : null);
    }

    /** Six yuan paid on the server (only a test's own call makes an order paid): 600 shells. */
    private static void topUp() throws Exception {
        // An order for 6 yuan on channel 2; the server marks it paid only through payOrder, and
        // the balance check shows 6 yuan buys 600 shells.
        JsonObject order = post("pay/placeOrder", new FormBody.Builder().add("amount", "6").add("channelId", "2").build(), key);
        assertTrue(server.payOrder(order.get("orderId").getAsString()));
        assertEquals(600, balance());
    }

    /** Taps the shop's tab and returns that page's list once it holds items. */
    private static RecyclerView pageList(DreamShopActivity shop, int tab, int listId) {
        ((android.view.ViewGroup) shop.findViewById(R.id.ll_my_dream_shop_group)).getChildAt(tab).performClick();
        // The ViewPager2's first child is its inner RecyclerView; a tab's page is that list's view
        // holder at the tab's position, which is null until it has been laid out, hence the idle
        // and layout inside each poll.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) shop.findViewById(R.id.vp_my_dream_shop)).getChildAt(0);
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(shop);
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(tab);
            RecyclerView list = page == null ? null : page.itemView.findViewById(listId);
            // Returns null while the page or its adapter is missing or empty, so waitFor keeps
            // polling.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
    }

    /**
     * Only attached child views are searched, so rows that were never laid out are not found; null
     * lets waitFor retry.
     */
    private static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A shown TextView with this text in the dialogs on screen, the latest first. */
    private static TextView shownText(String text) {
        // Scanning from the end picks the newest dialog first, so where an older sheet and a newer
        // confirm dialog both show 确认购买, the newer one is returned.
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs that have been dismissed stay in the shown list, so each is checked with
            // isShowing before its views are searched.
            TextView found = dialogs.get(i).isShowing() ? findText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static OnPurchaseListener listener(AtomicReference<PurchaseGoodResult> bought, AtomicReference<String> failed) {
        // purchaseSuccess stores the result and purchaseFailed stores the message, each in the
        // reference passed in, for tests to read.
        return new OnPurchaseListener() {
            @Override
            public void purchaseSuccess(PurchaseGoodResult result) {
                bought.set(result);
            }

            @Override
            public void purchaseFailed(String msg) {
                failed.set(msg);
            }
        };
    }

    private static long balance() throws Exception {
        // The balance is read with guid and key headers rather than the session cookie, as
        // whichever user signed in last.
        String reply = HTTP.newCall(new Request.Builder().url(server.baseUrl() + "user/im/balance")
                .header("ywGuid", guid).header("ywKey", key).build()).execute().body().string();
        // A reply whose data object is missing makes this throw; the tests read it only while the
        // session is active.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("balance").getAsLong();
    }

    private static View findInDialogs(Activity host, int id) {
        // Only DialogFragments whose dialog has been created are searched, in the fragment
        // manager's order; the first match wins.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View v = ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 720x1280 measure and layout, matching the screenshot bitmap, so RecyclerViews
        // bind their rows before they are searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Idling one second lets a tab's page finish scrolling in before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a tab's page scrolls in
        View root = layout(activity);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        // A dialog that is showing is drawn over the page, dimmed by a translucent black fill and
        // pinned to the bottom: a sheet measuring 500 px tall is translated to y = 1280 − 500 =
        // 780.
        android.app.Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) { // a sheet or dialog over the page, drawn at the bottom
            View window = top.getWindow().getDecorView();
            // AT_MOST lets the sheet take its own height up to the full 1280, which the bottom
            // offset then uses.
            window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, 720, window.getMeasuredHeight());
            canvas.drawColor(0x66000000);
            canvas.translate(0, 1280 - window.getMeasuredHeight());
            window.draw(canvas);
        }
        // mkdirs makes sure the folder exists; a screenshot with the same name overwrites the
        // earlier file.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static JsonObject post(String path, FormBody body, String sessionKey) throws Exception {
        // Returns only the reply's data object. When sessionKey is given it goes out as the
        // sessionyw cookie; the account calls before login pass null.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(body);
        if (sessionKey != null) {
            request.header("Cookie", "sessionyw=" + sessionKey);
        }
        String reply = HTTP.newCall(request.build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }
}
