/*
 * Drives the phone code page through LoginHelper against a local DreamerBackend. LoginHelper
 * starts PhoneCodeActivity from the app's main activity, and the test builds that activity from
 * the started intent and taps its views. The backend records each code it sends under the full
 * number. That lets the test read the real code, type a wrong one first, and check that the picked
 * area code is put before the number. The sleeps between taps are needed because the page
 * debounces taps by wall-clock time.
 */
package com.ixlefen.ywlogin.ui.phone;

import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.login.client.api.define.LoginConfig;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.ui.helper.LoginHelper;
import com.qq.reader.login.client.impl.PhoneCodeLoginTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The login SDK's phone code page as a caller opens it through LoginHelper: a sign-in with the code sent to a
 * number in the area picked on the way (an empty number and a wrong code refused; an area code such as +886 still put
 * before the number), and a new phone bound to the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h720dp-xhdpi")
public class PhoneCodePageTest {
    /**
     * Started once when the class loads and shared by all three tests; lastPhoneCode and
     * forgetPhone read and change its state.
     */
    private static final DreamerBackend server = DreamerBackend.start();

    @Test
    public void phoneLoginSignsInWithTheCodeSentToThePickedArea() throws Exception {
        Activity main = PhoneCodeLoginTest.startApp();
        JSONObject[] heard = new JSONObject[1];
        // The callback only stores the result, so heard[0] stays null until a sign-in succeeds;
        // the wrong-code step relies on that.
        LoginHelper.phoneLogin(main, new ContentValues(), new DefaultYWCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject result) {
                heard[0] = result;
            }
        });
        // LoginHelper only starts the page; the test builds it from the exact intent main started,
        // so the page sees the caller's extras.
        PhoneCodeActivity page = Robolectric.buildActivity(PhoneCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        Thread.sleep(500); // the page's taps are debounced by wall-clock time
        page.findViewById(R.id.ywlogin_phoneArea).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        PhoneAreaActivity areas = Robolectric.buildActivity(PhoneAreaActivity.class, pick).setup().get();
        ListView list = areas.findViewById(R.id.ywlogin_listView);
        // The area list fills asynchronously, and the click needs its three rows in place.
        waitFor(() -> list.getChildCount() == 3);
        screen(areas, "ywlogin_phone_area");
        shadowOf(list).clickFirstItemContainingText("中国香港");
        // Hands the area screen's result code and intent back to the page as the system would,
        // which is what updates the area label.
        shadowOf(page).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) page.findViewById(R.id.ywlogin_phoneArea)).getText().toString());

        Thread.sleep(500);
        ((EditText) page.findViewById(R.id.ywlogin_phoneInput)).setText("51234567");
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        // The backend keys codes by area code plus number, so +852 and 51234567 give +85251234567;
        // a non-null code proves the prefixed number was sent.
        waitFor(() -> server.lastPhoneCode("+85251234567") != null);
        String code = server.lastPhoneCode("+85251234567");
        Thread.sleep(500);
        ((EditText) page.findViewById(R.id.ywlogin_codeInput)).setText("000000".equals(code) ? "111111" : "000000");
        page.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(heard[0]);

        Thread.sleep(500);
        ((EditText) page.findViewById(R.id.ywlogin_codeInput)).setText(code);
        screen(page, "ywlogin_phone_code");
        page.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> heard[0] != null);
        // The callback's result must carry ywKey under data, and the page must finish once the
        // sign-in is reported.
        assertTrue(heard[0].optJSONObject("data").has("ywKey"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAreaCodeHoldingEightySixIsStillPutBeforeTheNumber() throws Exception {
        Activity main = PhoneCodeLoginTest.startApp();
        LoginHelper.phoneLogin(main, new ContentValues(), new DefaultYWCallback());
        PhoneCodeActivity page = Robolectric.buildActivity(PhoneCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.ywlogin_phoneArea).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        // Skips the area list and feeds the pick result directly, with +886 as the code extra.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("code", "+886"));
        ((EditText) page.findViewById(R.id.ywlogin_phoneInput)).setText("912345678");
        Thread.sleep(500);
        page.findViewById(R.id.ywlogin_sendCode).performClick();
        // The wait ends only if a code was sent for +886912345678, so an area code containing 86
        // must still come before the number.
        waitFor(() -> server.lastPhoneCode("+886912345678") != null);
    }

    @Test
    public void phoneBindBindsANewPhoneToTheSignedInAccount() throws Exception {
        Activity main = PhoneCodeLoginTest.startApp();
        // Signs in with one number, then has the backend forget it before a different number is
        // bound.
        PhoneCodeLoginTest.signIn(main, "13800005680");
        server.forgetPhone("13800005680");
        String guid = LoginConfig.getLoginUin();
        String key = LoginConfig.getLoginKey();
        ContentValues values = new ContentValues();
        values.put("ywguid", guid);
        values.put("ywkey", key);
        // bound[0] is set by the bind callback; bound[1] is set by the later phoneIsBind query.
        boolean[] bound = new boolean[2];
        LoginHelper.phoneBind(main, values, new DefaultYWCallback() {
            @Override
            public void onPhoneBind() {
                bound[0] = true;
            }
        });
        PhoneCodeActivity page = Robolectric.buildActivity(PhoneCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("绑定手机号", ((TextView) page.findViewById(R.id.ywlogin_title)).getText().toString());
        ((EditText) page.findViewById(R.id.ywlogin_codeInput)).setText(PhoneCodeLoginTest.sendCode(page, "13900007790"));
        page.findViewById(R.id.ywlogin_phoneLoginOrBind).performClick();
        waitFor(() -> bound[0]);
        assertTrue(page.isFinishing());
        // Asks the SDK afresh whether the account has a phone; the wait below ends only when
        // isBind is true.
        YWLogin.phoneIsBind(guid, key, new DefaultYWCallback() {
            @Override
            public void onPhoneIsBind(boolean isBind) {
                bound[1] = isBind;
            }
        });
        waitFor(() -> bound[1]);
    }
}
