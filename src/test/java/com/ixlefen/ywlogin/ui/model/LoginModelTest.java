/*
 * Builds a LoginModel on a Robolectric-created BaseActivity and registers a mobile-validate
 * callback that records each error message. It then calls phoneLogin without asking for a code
 * first. The model must report the send-code-first error, with -20015 in parentheses, to that
 * callback.
 */
package com.ixlefen.ywlogin.ui.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixlefen.ywlogin.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login SDK's model for a phone sign-in: its errors reach the page that listens for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginModelTest {

    @Test
    public void aPhoneLoginBeforeAnyCodeWasSentTellsThePage() {
        LoginModel model = new LoginModel(Robolectric.buildActivity(BaseActivity.class).create().get());
        // Collects every error so the assertion can check the exact text. onSuccess adds nothing,
        // so a success would leave it empty and the test would fail.
        StringBuilder heard = new StringBuilder();
        model.setMobileValidateCallBack(new LoginModel.ILoginMobileValidateCallBack() {
            @Override
            public void onError(String message) {
                heard.append(message);
            }

            @Override
            public void onSuccess(String key) {
            }
        });
        model.phoneLogin("13800005678", "123456");
        assertEquals("请点击发送验证码(-20015)", heard.toString());
    }
}
