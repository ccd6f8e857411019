/*
 * Runs one GET request synchronously on the thread that calls run, and reports progress to an
 * optional HttpListener. doGet adds the shared headers from HttpClientImpl and lets the login sign
 * callback add its signature. It then executes the request on the shared client and turns the
 * response or exception into an HttpResult through HttpResultFactory. Because fromResponse rejects
 * the main looper, run must execute off the main thread.
 */
package app.executor;

import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequestTask implements Runnable, HttpClientImpl.Callback {

    public String url;
    public HttpListener listener;

    public GetRequestTask(String url) {
        this.url = url;
    }

    public HttpResult doGet(String url) {
        //创建单独request
        Request.Builder builder = new Request.Builder();
        //设置请求路径
        builder.url(url);
        //设置header
        HttpClientImpl.addHeaders(builder);

        ParamsSignCallback signCallback = YWLoginManager.getInstance().getSignCallback();
        if (signCallback != null) {
            // Signing happens after the shared headers are added and before build, so the callback
            // works on the final builder; this task passes false and null values, where the form
            // task passes true and its values.
            signCallback.signParams(false, builder, url, null);
        }
        //生成request
        Request request = builder.build();

        HttpResult result;
        try {
            Call call = HttpClientImpl.client.newCall(request);
            Response response = call.execute();
            result = HttpResultFactory.fromResponse(response);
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
        // onStartMain is posted rather than called, so it may run before or after onStart and the
        // request itself.
        HttpClientImpl.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartMain();
                }
            }
        });
        if (listener != null) {
            listener.onStart();
        }
        final HttpResult result = doGet(url);
        // A result that isOk goes to onSuccessAsync on this worker thread; any other result is
        // posted to the handler and ends in onFailure.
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
                        }
                    }
                });
            }
        }

    }

}
