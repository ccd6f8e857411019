/*
 * Drives the web container activities against a local DreamerBackend, then checks what the shadow
 * web view loaded, the title bar's colour and the back-button behaviour. Pages open through
 * URLCenter qurls or the IWebApi router service. The backend starts once for the class and every
 * test shares it. setUp initialises YWBasic and URLCenter and builds a fresh host activity before
 * each test, so each launch comes from that host and startedPage picks it up. Bridge calls and
 * link taps are simulated by handing URLs straight to the web view client's
 * shouldOverrideUrlLoading. Several tests save PNG screenshots under target/screens.
 */
package com.ixlefen.dreamer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.basic.YWBasic;
import com.ixlefen.component.router.YWRouter;
import com.qq.reader.component.logger.LogConfiguration;
import com.ixlefen.dreamer.app.AppConfigHelper;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.web.utils.WebViewManager;
import com.ixlefen.dreamer.web.view.FixedWebView;
import com.ixlefen.dreamer.web.activity.UserNoticeWebViewActivity;
import com.ixlefen.dreamer.web.activity.UserProtocolActivity;
import com.ixlefen.dreamer.web.activity.WebBrowserForContents;
import com.ixlefen.dreamer.web.activity.WebBrowserForFullScreenContents;
import com.ixlefen.dreamer.web.api.IWebApi;
import com.qq.reader.common.qurl.QRUrlServerDispatcher;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.qurl.impl.URLServerOfClient;
import com.qq.reader.common.qurl.impl.URLServerOfWebPage;
import com.xx.reader.appconfig.ServerUrl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The H5 pages as the app opens them: a qurl opens the server's bridge page in the container, and the
 * page's bridge links are answered; full-screen pages colour their title bar on scroll; the protocol
 * page opens a bundled agreement and Back does not leave it for a page behind it; the notice page's
 * agreement links open the bundled copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {

    /**
     * Shared by all tests; paths such as "h5/bridge" are appended to baseUrl() with no separator
     * added.
     */
    private static DreamerBackend server;
    /**
     * The plain activity that launches every page; its shadow records the started intents that
     * startedPage consumes in order.
     */
    private Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DreamerBackend.start();
    }

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Runs before the URLCenter setup and before the host activity is built, with a default
        // log configuration.
        YWBasic.init(app, new YWBasic.ConfigBuilder(app).setLogConfiguration(new LogConfiguration.Builder().build()).build());
        URLCenter.init(new QRUrlServerDispatcher());
        URLCenter.registerURLServer("webpage", URLServerOfWebPage.class);
        URLCenter.registerURLServer("client", URLServerOfClient.class);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T startedPage(Class<T> page) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // following launch; if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built from the very intent the app sent, so its extras reach the page; setup
        // takes it through create, start and resume.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // Runs the work the page posted while starting, such as its first load, before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView web(WebBrowserForContents page) {
        // The shadow gives tests the last loaded URL, the installed WebViewClient and a history
        // that can be pushed to.
        return shadowOf(page.mWebPage.getView());
    }

    /** The page as the user taps a link: the web view hands the link's URL to the page's client. */
    private static void tap(WebBrowserForContents page, String html, String text) {
        // The link text is quoted, so characters such as '.' match literally; only an anchor with
        // exactly this text and no other attributes matches, and the first one wins.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(text, m.find());
        WebView view = page.mWebPage.getView();
        // "&amp;" in the served HTML becomes "&", as a browser would decode it; true means the
        // client handled the URL itself instead of letting the view load it.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1).replace("&amp;", "&")));
    }

    @Test
    public void bridgePageOpensFromQurlAndItsCallsAreAnswered() throws Exception {
        String url = server.baseUrl() + "h5/bridge";
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://webpage/" + url));
        WebBrowserForContents page = startedPage(WebBrowserForContents.class);
        assertEquals(url, web(page).getLastLoadedUrl());

        String html;
        // The HTML is fetched directly with OkHttp so tap can read each link target as the server
        // serves it.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            html = r.body().string();
        }
        tap(page, html, "Blue title bar");
        // Compared as a full ARGB int, so the bar must be both this colour and fully opaque (alpha
        // 0xFF).
        assertEquals(0xFF2F6BEB, ((ColorDrawable) page.findViewById(R.id.common_titler).getBackground()).getColor());

        tap(page, html, "Store a note");
        tap(page, html, "Read the note");
        // The note stored by the earlier call is read back by this one, and the answer comes as a
        // javascript: URL that calls the page's show function with the value as a quoted string.
        assertEquals("javascript:show(\"kept by the app\")", web(page).getLastLoadedUrl());

        tap(page, html, "Open this page again");
        // Reopening loads the same URL again, so the last loaded URL is url once more.
        assertEquals(url, web(page).getLastLoadedUrl());
        screenshot(page, "web_bridge_page");

        // a help-centre qurl opens its page in the container, brought to the front when it is already open
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://client/helpcenterdetail?qid=12"));
        // peek leaves the intent in the queue, so startedPage on the next line still gets it; the
        // flags must be exactly REORDER_TO_FRONT and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(host).peekNextStartedActivity().getFlags());
        // The qid value is carried over as the id parameter of the help-centre page: qid=12 gives
        // helpCenter/detail?id=12.
        assertEquals(ServerUrl.h5ToolUrl + "helpCenter/detail?id=12", web(startedPage(WebBrowserForContents.class)).getLastLoadedUrl());
    }

    @Test
    public void fullScreenPageColoursItsTitleBarOnScroll() throws Exception {
        // The "fullscreen/" segment before the URL selects the full-screen container instead of
        // the standard one.
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://webpage/fullscreen/" + server.baseUrl() + "h5/bridge"));
        WebBrowserForFullScreenContents page = startedPage(WebBrowserForFullScreenContents.class);
        // A top padding of 0 lets the content run under the title bar.
        assertEquals(0, page.findViewById(R.id.web_content_layout).getPaddingTop());

        // Scrolling by a whole screen height goes far enough for the bar to become fully opaque;
        // idleFor then runs the work posted by the scroll.
        page.mWebPage.getView().scrollTo(0, page.getResources().getDisplayMetrics().heightPixels);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The unsigned shift keeps only the alpha byte, so an opaque colour gives 0xFF rather than
        // a negative number.
        assertEquals(0xFF, ((ColorDrawable) page.findViewById(R.id.common_titler).getBackground()).getColor() >>> 24);
        screenshot(page, "web_fullscreen_page");

        page.mWebPage.getView().scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Back at the top the alpha is 0, which makes the bar transparent again.
        assertEquals(0, ((ColorDrawable) page.findViewById(R.id.common_titler).getBackground()).getColor() >>> 24);
    }

    /** The page sets the title bar colour through the bridge without a '#': the bar takes it on scroll. */
    @Test
    public void fullScreenPageTakesABridgeTitleBarColourWithoutTheHash() throws Exception {
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://webpage/fullscreen/" + server.baseUrl() + "h5/bridge"));
        WebBrowserForFullScreenContents page = startedPage(WebBrowserForFullScreenContents.class);
        // The bridge URL form: p is a URL-encoded JSON array holding one string, and that string
        // is a JSON object whose titlebarcolor "2F6BEB" has no '#'.
        String call = "jsbridge://JSContent/setWebTitleBarColor?p="
                + URLEncoder.encode("[\"{\\\"titlebarcolor\\\":\\\"2F6BEB\\\"}\"]", "UTF-8");
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(page.mWebPage.getView(), call));

        page.mWebPage.getView().scrollTo(0, page.getResources().getDisplayMetrics().heightPixels);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The six hex digits come back with opaque alpha: "2F6BEB" becomes 0xFF2F6BEB.
        assertEquals(0xFF2F6BEB, ((ColorDrawable) page.findViewById(R.id.common_titler).getBackground()).getColor());
    }

    @Test
    public void protocolPageShowsTheBundledAgreementAndBackLeavesIt() throws Exception {
        String agreement = ServerUrl.H5.localizeAgreementUrl(server.baseUrl() + "h5/about/lawAgreement?agreementId=96");
        assertEquals("file:///android_asset/terms/userConvention.html", agreement);
        // Confirms the asset really exists in the test's assets, so the page loads a real file.
        assertNotNull(host.getAssets().open("terms/userConvention.html"));

        YWRouter.getService(IWebApi.class).openUserProtocol(host, agreement);
        UserProtocolActivity page = startedPage(UserProtocolActivity.class);
        assertEquals(agreement, web(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_titler).getVisibility());
        screenshot(page, "web_protocol_page");

        // the user went from a server page to the agreement: Back leaves the protocol page, while the
        // container goes back through the page's history
        web(page).pushEntryToHistory(server.baseUrl() + "h5/bridge");
        web(page).pushEntryToHistory(agreement);
        page.findViewById(R.id.profile_header_left_back).performClick();
        // Even with history behind it, the protocol page's back button finishes the activity.
        assertTrue(page.isFinishing());

        YWRouter.getService(IWebApi.class).openWebPage(host, agreement);
        WebBrowserForContents container = startedPage(WebBrowserForContents.class);
        web(container).pushEntryToHistory(server.baseUrl() + "h5/bridge");
        web(container).pushEntryToHistory(agreement);
        // The general container, given the same history, goes back one entry and stays open.
        container.findViewById(R.id.profile_header_left_back).performClick();
        assertFalse(container.isFinishing());
        assertEquals(server.baseUrl() + "h5/bridge", container.mWebPage.getUrl());
    }

    @Test
    public void unknownBridgeCallsAreSwallowedAndOtherLinksLoad() {
        YWRouter.getService(IWebApi.class).openWebPage(host, server.baseUrl() + "h5/bridge");
        WebBrowserForContents page = startedPage(WebBrowserForContents.class);
        WebView view = page.mWebPage.getView();
        String loaded = web(page).getLastLoadedUrl();

        // An unknown bridge target and a JSLocalStorage get with empty parameters both return
        // true, so they are consumed and nothing is loaded.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://nobody/call?p=[]&callback=show"));
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://JSLocalStorage/get?p=[]&callback=show"));
        assertEquals(loaded, web(page).getLastLoadedUrl());
        // A plain http URL returns false, which leaves the web view to load it itself.
        assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "h5/other"));
    }

    @Test
    public void noticePageShowsItsTitleAndAgreementLinksOpenTheBundledCopies() throws Exception {
        // The title is passed in explicitly and shows in the header, not taken from the page.
        YWRouter.getService(IWebApi.class).openWebPageWithTitle(host, ServerUrl.H5.privacyAgreementUrl, "隐私政策");
        UserNoticeWebViewActivity page = startedPage(UserNoticeWebViewActivity.class);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.profile_header_title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        assertEquals(ServerUrl.H5.privacyAgreementUrl, web.getLastLoadedUrl());

        // A webpage qurl for the user-info agreement, followed inside the notice page, is
        // redirected to its bundled copy; the call's return value is not checked.
        web.getWebViewClient().shouldOverrideUrlLoading(page.findViewById(R.id.web_view),
                "ywdreamer://webpage/" + ServerUrl.H5.userInfoAgreementUrl);
        assertEquals("file:///android_asset/terms/userInfo.html", web.getLastLoadedUrl());
        screenshot(page, "web_notice_page");
    }

    @Test
    public void offlineAgreementLoadsTheBundledCopyUnderTheUrlsTitleBarColour() {
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that reads
        // ConnectivityManager.
        shadowOf(network).setActiveNetworkInfo(null);
        YWRouter.getService(IWebApi.class).openWebPage(host,
                server.baseUrl() + "h5/about/lawAgreement?agreementId=102&titlebarcolor=ff8800");
        WebBrowserForContents page = startedPage(WebBrowserForContents.class);
        assertEquals("file:///android_asset/terms/privacy.html", web(page).getLastLoadedUrl());
        // "ff8800" from the URL becomes 0xFFFF8800: the six digits with opaque alpha.
        assertEquals(0xFFFF8800, ((ColorDrawable) page.findViewById(R.id.common_titler).getBackground()).getColor());
    }

    /** The app's cookies reach a page on an offline domain (ServerUrl.domains) only after the agreement, and no other host. */
    @Test
    public void cookiesReachOfflineDomainPagesOnlyAfterTheAgreement() {
        String url = "https://h5.qq.com/page"; // the list's other names end in .example, which YFixedWebView's domain pattern skips
        CookieManager cookies = CookieManager.getInstance();
        YWRouter.getService(IWebApi.class).openWebPage(host, url);
        startedPage(WebBrowserForContents.class);
        // Before the user accepts the agreement, no cookie is set for the domain.
        assertNull(cookies.getCookie(url));

        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        YWRouter.getService(IWebApi.class).openWebPage(host, url);
        startedPage(WebBrowserForContents.class);
        // Passing the cookie string as the message shows the actual value if the check fails.
        assertTrue(cookies.getCookie(url), cookies.getCookie(url).contains("appid=100"));
        YWRouter.getService(IWebApi.class).openWebPage(host, server.baseUrl() + "h5/bridge");
        startedPage(WebBrowserForContents.class);
        // The local backend's host is not one of the offline domains, so it gets no cookie even
        // after the agreement.
        assertNull(cookies.getCookie(server.baseUrl() + "h5/bridge"));
    }

    /** The launch's web view pool: a view is preloaded once the main thread goes idle, and a page takes it over. */
    @Test
    public void launchPoolHandsItsPreloadedViewToThePage() {
        AppConfigHelper.initAppConfig(); // as the launch does, right before the pool
        // The second argument is 1, so the pool holds one view.
        WebViewManager.INSTANCE.initPool(host.getApplication(), 1);
        new Handler(Looper.getMainLooper()).post(() -> { }); // the launch's own work: the main thread is idle after it
        shadowOf(Looper.getMainLooper()).idle();
        // Obtaining with the host re-bases the pooled view's MutableContextWrapper on that
        // activity; assertSame checks identity, not equality.
        FixedWebView pooled = WebViewManager.INSTANCE.obtainWebView(host, 0);
        assertSame(host, ((MutableContextWrapper) pooled.getContext()).getBaseContext());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at exactly 1080×1920, so every screenshot has the
        // same size whatever the configured screen is.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is not checked; the directory may already exist from an earlier test.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
