/*
 * A dialog that shows an image captcha in a WebView and submits the text the user types. The
 * constructor stores the account, password, token, URL and callback before init builds the views,
 * because init's posted load reads validateUrl. Tapping the image reloads it, or in validateType 2
 * asks validateInterface for a new image, URL and token. Submitting goes either to
 * validateInterface.doValidate or to YWLoginManager.imageVerifyLogin with the stored credentials.
 * Success, verify-code or cancel results reach the YWCallBack, and dismiss releases the WebView.
 */
package app.login.image;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.callbacks.LoginCallback;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;

import org.json.JSONObject;

/**
 * 图片验证码登录dialog
 **/
public class ImageVerifyDialog extends Dialog {
    public EditText edtImageValidate;
    public TextView tVImageValidate;
    public TextView tVCancel;
    public WebView validateCodeWebView;

    /**
     * 1 is the default; 2 together with a non-null validateInterface switches both the
     * tap-to-refresh and the submit to the ImgValidateInterface path.
     */
    public int validateType = 1;
    public YWCallBack callback;
    /**
     * Sent with the typed code on submit; in validateType 2 a refreshed image replaces it together
     * with validateUrl and validateInterface.
     */
    public String token;
    public ImgValidateInterface validateInterface;
    public String validateUrl;

    public String userName;
    public String password;

    public ImageVerifyDialog(Context context, String account, String password, String token, String validateUrl, YWCallBack callback) {
        super(context, R.style.slider_dialog);
        this.token = token;
        this.callback = callback;
        this.validateUrl = validateUrl;
        this.userName = account;
        this.password = password;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void init() {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Touching outside the dialog does not close it, so an outside tap never skips the cancel
        // button's -20009 report.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ywlogin_dialog_verify_image);
        edtImageValidate = findViewById(R.id.image_validate_edittext);
        edtImageValidate.requestFocus();
        tVImageValidate = findViewById(R.id.ok);
        tVCancel = findViewById(R.id.cancel);
        validateCodeWebView = (WebView) findViewById(R.id.mValidateCodeWebView);
        // Loading is posted to the view's queue, so it runs after init returns and after the
        // JavaScript interfaces are removed below.
        validateCodeWebView.post(new Runnable() {
            @Override
            public void run() {
                validateCodeWebView.loadUrl(validateUrl);
            }
        });

        removeJavascriptInterfaces(validateCodeWebView);

        /**
         * 图片验证码点击换一张
         */
        validateCodeWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event refreshes, so one tap triggers one reload rather than
                // one per touch event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (validateType == 2 && validateInterface != null) {
                        DefaultYWCallback callBack = new DefaultYWCallback() {
                            @Override
                            public void doValidate(ImgValidateInterface imgValidateInterface, String imgUrl, String imgToken) {
                                // The new interface, URL and token are stored before loading so a
                                // later submit sends the token that matches the image now shown.
                                validateInterface = imgValidateInterface;
                                validateUrl = imgUrl;
                                token = imgToken;
                                validateCodeWebView.loadUrl(validateUrl);
                            }

                            @Override
                            public void onError(int error, String tips) {
                                Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                            }
                        };
                        validateInterface.reGetImgValidateCode(callBack);
                    } else {
                        validateCodeWebView.loadUrl(validateUrl);
                    }
                }
                // Returning false leaves the touch unconsumed, so the WebView still handles it
                // normally.
                return false;
            }
        });

        /**
         * 图片验证码提交
         */
        tVImageValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String imageCode = edtImageValidate.getText().toString();
                // Empty input only shows a toast; nothing is sent and the dialog stays open.
                if (TextUtils.isEmpty(imageCode)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (validateType == 2 && validateInterface != null) {
                    // In this path only errors are handled here, shown as a toast; what follows a
                    // success is left to the ImgValidateInterface implementation.
                    validateInterface.doValidate(token, edtImageValidate.getText().toString(), new DefaultYWCallback() {
                        @Override
                        public void onError(int error, String tips) {
                            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    YWLoginManager.getInstance().imageVerifyLogin(getContext(), userName, password, token, imageCode,
                            new DefaultYWCallback() {

                                @Override
                                public void onError(int code, String msg) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(@NonNull JSONObject userInfo) {
                                    if (callback != null) {
                                        callback.onSuccess(userInfo);
                                    }
                                    dismiss();
                                }

                                @Override
                                public void onVerifyCodeLogin(String key, String thirdCode) {
                                    // A LoginCallback also receives the stored user name and
                                    // password, other callbacks get only the key and third code;
                                    // the dialog closes either way.
                                    if (callback instanceof LoginCallback) {
                                        ((LoginCallback) callback).onVerifyCodeLogin(userName, password, key, thirdCode);
                                    } else if (callback != null) {
                                        callback.onVerifyCodeLogin(key, thirdCode);
                                    }
                                    dismiss();
                                }
                            });
                } else {
                    if (callback != null) {
                        // Reached when neither the interface path applies nor both credentials are
                        // set; -20011 is reported but the dialog is left open.
                        callback.onError(-20011, "不支持的图片验证码登录方式");
                    }
                }
            }
        });

        tVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Cancel reports -20009 with the ywlogin_quxiaoyanzheng text before closing.
                    callback.onError(-20009, getContext().getString(R.string.ywlogin_quxiaoyanzheng));
                }
                dismiss();
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // The WebView's cache, history and child views are cleared and the field set to null, so a
        // repeated dismiss skips this block.
        if (null != validateCodeWebView) {
            validateCodeWebView.clearCache(true);
            validateCodeWebView.clearHistory();
            validateCodeWebView.removeAllViews();
            validateCodeWebView = null;
        }
    }

    /**
     * The removal runs only on API level 11 (HONEYCOMB) and above, and on older versions the
     * method does nothing; init calls it before the posted page load runs.
     */
    public final void removeJavascriptInterfaces(WebView webView) {
        // 移除系统默认注入的JavaScript接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
