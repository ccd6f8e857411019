/*
 * Sends a form-encoded POST, or in doPostJson a JSON POST, synchronously, and reports to an
 * optional HttpListener like the GET task. The form path moves the ywguid and ywkey entries into a
 * Cookie header and adds the shared headers. It then lets the login sign callback sign the request
 * with the original values, times the call for YWLoginMtaUtil and converts the outcome through
 * HttpResultFactory. run uses only the form path, and like the GET task it must execute off the
 * main thread.
 */
package app.executor;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.sdk.core.AppLog;

public class PostRequestTask implements Runnable, HttpClientImpl.Callback {

    public String url;
    /**
     * Form fields sent by run; if null, the form is empty.
     */
    public ContentValues values;
    public HttpListener listener;

    /**
     * 表单请求,这里构造一下表单
     */
    public HttpResult doPostForm(String url, ContentValues values) {
        AppLog.log("url=" + url);
        FormBody.Builder formBuilder = new FormBody.Builder();
        StringBuilder cookie = new StringBuilder();
        if (values != null) {
            // Example: {ywguid=7, ywkey=k, page=1} sends the Cookie header "ywguid=7;ywkey=k;" and
            // the single form field page=1, with the cookie order following ContentValues
            // iteration.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                AppLog.log("key=" + entry.getKey());
                if (entry.getValue() != null) {
                    //特殊添加cookie信息
                    if (TextUtils.equals("ywguid", entry.getKey())) {
                        cookie.append("ywguid=").append(entry.getValue()).append(";");
                    } else if (TextUtils.equals("ywkey", entry.getKey())) {
                        cookie.append("ywkey=").append(entry.getValue()).append(";");
                    } else {
                        // addEncoded treats names and values as already percent-encoded, so
                        // existing escapes are not encoded a second time.
                        formBuilder.addEncoded(entry.getKey(), entry.getValue().toString());
                    }
                } else {
                    // A key with a null value is still sent, as an empty field.
                    formBuilder.addEncoded(entry.getKey(), "");
                }
            }
        }

        //创建单独request
        Request.Builder builder = new Request.Builder();
        //设置请求路径
        builder.url(url);
        if (cookie.length() > 0) {
            builder.addHeader("Cookie", cookie.toString());
            cookie.setLength(0);
        }
        //设置请求方式为post，以及设置表单参数
        builder.post(formBuilder.build());
        //设置header
        HttpClientImpl.addHeaders(builder);
        ParamsSignCallback signCallback = YWLoginManager.getInstance().getSignCallback();
        if (signCallback != null) {
            // Signing receives the full values, cookie keys included, after the Cookie and shared
            // headers are already on the builder.
            signCallback.signParams(true, builder, url, values);
        }

        //生成request
        Request request = builder.build();

        HttpResult result;
        try {
            // Only the execute call is timed; if it throws, nothing is reported to YWLoginMtaUtil.
            long start = System.currentTimeMillis();
            Call call = HttpClientImpl.client.newCall(request);
            Response execute = call.execute();
            long end = System.currentTimeMillis();
            YWLoginMtaUtil.onTrigger(url, end - start);
            result = HttpResultFactory.fromResponse(execute);
        } catch (IOException e) {
            e.printStackTrace();
            result = HttpResultFactory.fromException(e);
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult(false, -20001);
        }
        return result;
    }

    public HttpResult doPostJson(String url, JSONObject jsonObject) {
        //创建单独request
        Request.Builder builder = new Request.Builder();
        //设置请求路径
        builder.url(url);
        HttpClientImpl.addHeaders(builder);

        // With a null object no body is set, so the builder keeps its default GET method. Unlike
        // the form path, this request is neither signed nor timed.
        if (jsonObject != null) {
            String jsonStr = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
            builder.post(body);
        }

        //生成request
        Request request = builder.build();

        HttpResult result;

        try {
            Call call = HttpClientImpl.client.newCall(request);
            Response execute = call.execute();
            result = HttpResultFactory.fromResponse(execute);
        } catch (IOException e) {
            e.printStackTrace();
            result = HttpResultFactory.fromException(e);
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult(false, -20001);
        }
        return result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void run() {
        if (listener != null) {
            HttpClientImpl.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStartMain();
                    }
                }
            });
        }

        if (listener != null) {
            listener.onStart();
        }

        final HttpResult result = doPostForm(url, values);

        // A result that isOk goes to onSuccessAsync on this thread. Any other result is posted to
        // the handler, which calls onFailure, or HttpClientImpl.finish for this task if the
        // listener was cleared in the meantime.
        if (listener != null) {
            if (result.isOk()) {
                listener.onSuccessAsync(result);
            } else {
                HttpClientImpl.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (result.isOk()) {
                                listener.onSuccess(result);
                            } else {
                                listener.onFailure(result);
                            }
                        } else {
                            HttpClientImpl.finish(PostRequestTask.this);
                        }
                    }
                });
            }
        }
    }


}
