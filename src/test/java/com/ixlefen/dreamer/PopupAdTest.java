/*
 * Drives the main screen's popup against the local backend replacement. Each test has the server
 * offer a popup for the main view model's ad position, then starts the main screen (through the
 * splash in the first test). popup() waits until a PopupAdDialog is the latest dialog and still
 * showing. The test then clicks the picture or the close control and checks where that leads: a
 * chat activity with the linked character, the unchanged main screen, or a click event the server
 * recorded.
 */
package com.ixlefen.dreamer;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlefen.dreamer.app.DreamerApplication;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.launch.SplashActivity;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.main.MainViewModel;
import com.ixlefen.dreamer.main.PopupAdDialog;
import com.ixlefen.dreamer.mineimpl.MineTabTest;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil;

import java.time.Duration;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's popup: the server's popup of position 430001 shows over the main screen of a start,
 * its picture opens its link (a character's chat) and its close control leaves the main screen; a popup for one show
 * in all stays away on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupAdTest {
    /**
     * Shared by all tests, so each can queue a popup offer before its main screen starts and read
     * reported events afterwards.
     */
    private static DreamerBackend server;

    @BeforeClass
    public static void startServer() {
        server = DreamerBackend.start();
    }

    @Test
    public void aStartShowsTheServersPopupOverTheMainScreenAndItsPictureOpensACharactersChat() throws Exception {
        // Signs in with a phone number and destroys what signIn returns, leaving the signed-in
        // state for the screens built below.
        MineTabTest.signIn("13900009901").destroy();
        TUIConfig.setAppContext(RuntimeEnvironment.getApplication()); // the IM kit may hold an earlier test's application
        // Takes the first character of the server's discovery square, so the popup's link names a
        // character the server knows and the chat check at the end can compare ids.
        String characterId = call("xxsy/im/characterDiscovery/square", null).getAsJsonObject("data")
                .getAsJsonObject("character").getAsJsonArray("list").get(0).getAsJsonObject().get("characterId").getAsString();
        // The offer is queued before any main screen is built, because the popup comes from the
        // answer that the main screen asks for when it starts.
        server.offerPopup(MainViewModel.Companion.getAdPid(), 1, server.baseUrl() + "img/popup/1.png",
                "ywdreamer://nativepage/virtualCharacter/virtualChat?characterIds=" + characterId, 1, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's delayed work run for two simulated seconds, so it has started its next
        // activity before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup(); // the splash's landing
        Dialog popup = popup();
        ImageView picture = popup.findViewById(R.id.popup_ad_image);
        // The picture fills in later than the dialog shows, so the screenshot waits until it has a
        // drawable.
        waitFor(picture::getDrawable);
        screen(popup.getWindow().getDecorView(), "main_popup");
        picture.performClick();
        ChatTabTest.started(TUIC2CChatActivity.class);
        // The link opened the chat room with exactly the offered character, and the same click
        // dismissed the popup.
        assertEquals(characterId, EnterVirtualChatRoomUtil.Companion.currentChatRoom().getCharacterIds());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aPopupForOneShowInAllClosesToTheMainScreenAndStaysAwayOnTheNextStart() throws Exception {
        // Marks the agreement as accepted, as the splash would, since this test builds the main
        // screen directly.
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        server.offerPopup(MainViewModel.Companion.getAdPid(), 2, server.baseUrl() + "img/popup/2.png",
                "ywdreamer://nativepage/home/mine", 2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog popup = popup();
        // Drops activities started so far, so the null check below sees only what the close click
        // started.
        shadowOf(main).clearNextStartedActivities();
        popup.findViewById(R.id.popup_ad_close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        Robolectric.buildActivity(MainActivity.class).setup(); // the next start
        Thread.sleep(2000); // the server's answer, which is asked for at the start, comes in the meantime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Counts every PopupAdDialog shown during this test; the first start contributed one, so a
        // count of 1 means the next start showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PopupAdDialog).count());
    }

    @Test
    public void aClickOnThePopupsPictureIsReportedUnderThePopupsPageId() throws Exception {
        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);
        ((DreamerApplication) RuntimeEnvironment.getApplication()).initAfterAcceptAgreement(); // as the splash does
        server.offerPopup(MainViewModel.Companion.getAdPid(), 3, server.baseUrl() + "img/popup/3.png",
                "ywdreamer://nativepage/home/mine", 1, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        popup().findViewById(R.id.popup_ad_image).performClick();
        // The click report may reach the server after performClick returns, so the clicked events
        // are polled for the one whose did is the ad position.
        Map<String, String> click = waitFor(() -> server.reportedEvents("clicked").stream()
                .filter(e -> MainViewModel.Companion.getAdPid().equals(e.get("did"))).findFirst().orElse(null));
        assertEquals("pupup_window", click.get("pdid"));
    }

    /** The popup that the main screen shows once the server's answer came and its queued dialogs start showing. */
    private static Dialog popup() {
        // Each attempt idles the main looper half a second so queued dialogs get to show, and
        // returning null lets waitFor try again.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only a PopupAdDialog that is the latest dialog and still showing is returned, so an
            // earlier closed popup or another dialog on top gives null.
            return shown instanceof PopupAdDialog && shown.isShowing() ? shown : null;
        });
    }
}
