package com.xx.reader.virtualcharacter;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.main.MainActivity;
import com.ixlefen.dreamer.mineimpl.MineTabTest;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.xx.reader.api.listener.CommonCallback;
import com.xx.reader.virtualcharacter.ui.transfer.ChatRecordDownloadInfo;
import com.xx.reader.virtualcharacter.ui.transfer.TransferUtil;
import com.xx.reader.virtualcharacter.ui.transfer.ui.ChatTransferActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat-record transfer: with the account's records backed up on the server and the operator's
 * popup switch on, the HOME square shows the guide; its confirm opens the transfer page, which downloads the
 * archive, checks its MD5, unpacks it into the account's folder and reports the records restored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTransferTest {

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start(); // before the app's classes read its address
    }

    @Test
    public void theSquaresGuideLeadsToTheBackedUpRecordsUnpackedAndReported() throws Exception {
        String phone = "13900006661";
        ActivityController<MainActivity> main = MineTabTest.signIn(phone);
        DreamerBackend server = DreamerBackend.current();
        server.backUpChatRecords(phone, Map.of("records/c2c_1.db", "你好".getBytes(StandardCharsets.UTF_8)));
        server.setLaunchConfig("popupTransfer", "1");
        main.restart().resume(); // back from the login: the HOME square asks for the popup with the new config

        DialogFragment[] guide = new DialogFragment[1];
        waitFor(() -> { // the main screen shows its queued dialogs from two seconds after its start, on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (guide[0] = (DialogFragment) main.get().getSupportFragmentManager()
                    .findFragmentByTag("ChatRecordTransferDialog")) != null && guide[0].getView() != null;
        });
        screen(guide[0].getDialog().getWindow().getDecorView(), "transfer_guide");
        guide[0].getView().findViewById(R.id.confirm_tv).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatTransferActivity.class.getName(), started.getComponent().getClassName());
        ChatTransferActivity page = Robolectric.buildActivity(ChatTransferActivity.class, started).setup().get();
        TextView status = page.findViewById(R.id.content_tv);
        waitFor(() -> status.getText().toString().startsWith("共 ")); // the archive's size, from the server
        page.findViewById(R.id.confirm_tv).performClick();
        TextView title = page.findViewById(R.id.title_tv);
        waitFor(() -> "恢复成功".contentEquals(title.getText()));
        screen(page, "chat_transfer_done");

        String hexUser = "";
        for (byte b : LoginManager.getCurrentUser().getUserId().getBytes(StandardCharsets.UTF_8)) {
            hexUser += String.format("%02x", b);
        }
        String suffix = "_" + hexUser;
        File[] dirs = page.getFilesDir().listFiles(f -> f.isDirectory() && f.getName().endsWith(suffix));
        assertNotNull(dirs);
        assertEquals("你好", new String(Files.readAllBytes(new File(dirs[0], "c2c_1.db").toPath()), StandardCharsets.UTF_8));
        Request restored = new Request.Builder().url(server.baseUrl() + "user/im/getTransferredChatRecord")
                .header("ywGuid", LoginServerConfig.getLoginUin()).header("ywKey", LoginServerConfig.getLoginKey()).build();
        waitFor(() -> { // reported: the server now answers that the records were restored
            try (Response reply = new OkHttpClient().newCall(restored).execute()) {
                return reply.body().string().contains("\"code\":-2000");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The transfer's listener hears of its success once, when the server has taken the report. */
    @Test
    public void aTransferTellsItsListenerOnceThatItSucceeded() throws Exception {
        ChatRecordDownloadInfo info = backedUpRecords("13900006662", "records/c2c_2.db", "晚安");
        List<String> heard = new CopyOnWriteArrayList<>();
        TransferUtil.INSTANCE.startTransfer(ApplicationProvider.getApplicationContext(), info, listener(heard));
        waitFor(() -> !heard.isEmpty());
        for (int i = 0; i < 50; i++) { // time for a second answer, were there one
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("success"), heard);
    }

    /** A second start of the same transfer while the first runs is refused; once the first is done, it runs. */
    @Test
    public void aTransferStartedAgainWhileItRunsIsRefusedUntilItEnds() throws Exception {
        ChatRecordDownloadInfo info = backedUpRecords("13900006663", "records/c2c_3.db", "早安");
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        TransferUtil.INSTANCE.startTransfer(ApplicationProvider.getApplicationContext(), info, listener(first));
        TransferUtil.INSTANCE.startTransfer(ApplicationProvider.getApplicationContext(), info, listener(second));
        waitFor(() -> !first.isEmpty());
        TransferUtil.INSTANCE.startTransfer(ApplicationProvider.getApplicationContext(), info, listener(second));
        waitFor(() -> second.size() > 1);
        assertEquals(List.of("success"), first);
        assertEquals(List.of("error -1 正在迁移过程中", "success"), second);
    }

    /** The connection drops in the middle of the archive: the listener hears of the failure. */
    @Test
    public void aDownloadCutOffMidwayIsReportedAsFailed() throws Exception {
        MineTabTest.signIn("13900006664");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    while (!request.readLine().isEmpty()) { } // the request's head
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) { }
            }).start();
            List<String> heard = new CopyOnWriteArrayList<>();
            TransferUtil.INSTANCE.startTransfer(ApplicationProvider.getApplicationContext(), new ChatRecordDownloadInfo(
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/cut.zip", "", "1000"),
                    listener(heard));
            waitFor(() -> !heard.isEmpty());
            assertEquals("error -1", heard.get(0).substring(0, 8));
        }
    }

    /** Signs the phone in, backs up one record file for it and asks the server where the archive is. */
    private static ChatRecordDownloadInfo backedUpRecords(String phone, String file, String text) throws Exception {
        MineTabTest.signIn(phone);
        DreamerBackend.current().backUpChatRecords(phone, Map.of(file, text.getBytes(StandardCharsets.UTF_8)));
        ChatRecordDownloadInfo[] info = new ChatRecordDownloadInfo[1];
        TransferUtil.INSTANCE.getDownloadInfo(new CommonCallback<ChatRecordDownloadInfo>() {
            @Override public void onSuccess(ChatRecordDownloadInfo data) { info[0] = data; }
            @Override public void onFailed(int errorCode, String errorMsg) { }
        });
        waitFor(() -> info[0] != null);
        return info[0];
    }

    private static TransferUtil.DownloadProgressListener listener(List<String> heard) {
        return new TransferUtil.DownloadProgressListener() {
            @Override public void onProgress(long downloaded, long total, boolean finished) { }
            @Override public void onStart() { }
            @Override public void onSuccess() { heard.add("success"); }
            @Override public void onError(int errorCode, String errorMsg) { heard.add("error " + errorCode + " " + errorMsg); }
        };
    }
}
