/*
 * Runs a slider captcha through the SDK's TCaptchaDialog and turns its JSON result into
 * CaptchaCallback events. scheduleCaptcha logs a trigger event and posts to the main thread. There
 * showCaptchaDialog builds and shows the dialog, unless the context is null or a finishing
 * Activity. Its verify and cancel listeners then log an event and call the callback. sliderLogin
 * wraps this, so a passed check adds the result to the login parameters and passes them to
 * YWLoginManager.sliderVerifyLogin.
 */
package app.login.captcha;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import org.json.JSONObject;

/**
 * CaptchaVerifier：滑块验证管理类
 * 负责处理腾讯滑块验证相关逻辑，在主线程触发并通过接口回调结果
 *
 */
public class CaptchaVerifier {
    public static CaptchaVerifier instance;

    public static CaptchaVerifier getInstance() {
        if (instance == null) {
            instance = new CaptchaVerifier();
        }
        return instance;
    }

    /**
     *
     * @param context 上下文
     * @param callback 验证回调
     */
    public void scheduleCaptcha(final Context context, final String appId, final CaptchaCallback callback) {
        YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "1", "二次验证-腾讯滑块触发");
        // Posting to the main looper lets callers on any thread schedule the captcha, since the
        // dialog is built and shown inside the posted Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // A finishing Activity is skipped so no dialog is attached to a window that is
                // going away; in that case, and for a null context, the callback is never called.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }

                showCaptchaDialog(context, appId, callback);
            }
        });
    }

    public void sliderLogin(final Context context, final ContentValues contentValues, final YWCallBack callback, final String account) {
        scheduleCaptcha(context, "YOUR_CAPTCHA_APP_ID", new CaptchaCallback() {
            @Override
            public void onCancel2() {
                if (callback != null) {
                    callback.onError(-999, context.getString(R.string.ywlogin_quxiaodenglu));
                }
            }

            @Override
            public void onVerified(String sig, String code) {
                // The ticket and random string are written into the caller's ContentValues under
                // the keys sig and code before that object is handed on, so the caller sees these
                // entries too.
                contentValues.put("sig", sig);
                contentValues.put("code", code);
                YWLoginManager.getInstance().sliderVerifyLogin(context, contentValues, callback, account);
            }

            @Override
            public void onError(int code, String message) {
                // Errors keep the captcha's code but replace its message with the
                // ywlogin_quxiaodenglu text, while a cancel reports the fixed code -999 instead.
                if (callback != null) {
                    callback.onError(code, context.getString(R.string.ywlogin_quxiaodenglu));
                }
            }
        });
    }

    public final void showCaptchaDialog(final Context context, final String appId, final CaptchaCallback callback) {
        TCaptchaDialog tencentCaptchaDialog = new TCaptchaDialog(context,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "4", "用户取消腾讯滑块验证");
                        if (callback != null) {
                            callback.onCancel2();
                        }
                    }
                },
                appId,
                new TCaptchaVerifyListener() {
                    @Override
                    public void onVerifyCallback(JSONObject result) {
                        if (callback == null) {
                            return;
                        }
                        // A missing ret reads as -1, which falls to the last branch and is
                        // reported as a user cancel; 0 is success, and -1001 forwards the result's
                        // info text.
                        int ret = result.optInt("ret", -1);
                        String actionId = "2";
                        String eventDes = "腾讯滑块验证成功";
                        if (ret == 0) {
                            String ticket = result.optString("ticket");
                            String randStr = result.optString("randstr");
                            callback.onVerified(ticket, randStr);
                        } else if (ret == -1001) {
                            callback.onError(ret, result.optString("info"));
                            YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "3", ret, "腾讯滑块验证失败");
                            // Returning early keeps the -1001 case from logging a second event
                            // below, since it has already logged action 3 together with the code.
                            return;
                        } else {
                            callback.onError(ret, context.getString(R.string.ywlogin_quxiaodenglu));
                            actionId = "4";
                            eventDes = "用户取消腾讯滑块验证";
                        }
                        YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", actionId, eventDes);
                    }
                },
                null);

        tencentCaptchaDialog.show();
    }

    /**
     * Implementations receive onVerified only for ret 0, onError for any other ret, and onCancel2
     * from the dialog's cancel listener.
     */
    public interface CaptchaCallback {
        void onVerified(String ticket, String randstr); // 验证成功回调
        void onError(int code, String message); // 验证失败回调
        void onCancel2(); // 用户取消验证
    }

}
