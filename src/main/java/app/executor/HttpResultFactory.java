/*
 * Converts OkHttp outcomes into HttpResult values. fromException maps I/O exception types to fixed
 * negative codes. fromResponse reads and closes the body, and works out whether the answer came
 * from cache or network. For network answers, it passes the server clock offset from the Date
 * header to the login sign callback. Both request tasks call these methods right after executing a
 * call.
 */
package app.executor;

import android.os.Looper;
import android.text.TextUtils;

import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

import app.sdk.core.AppLog;

public class HttpResultFactory {
    /**
     * Checks run in order and the first match wins, so subclasses must stay ahead of their
     * parents. ConnectException, BindException, NoRouteToHostException and
     * PortUnreachableException all extend SocketException and would otherwise get -20060. Any
     * IOException not listed gets -20051.
     */
    public static HttpResult fromException(IOException e) {
        if (e instanceof SSLHandshakeException)
            return new HttpResult(false, -20052);
        if (e instanceof SSLKeyException)
            return new HttpResult(false, -20053);
        if (e instanceof SSLPeerUnverifiedException)
            return new HttpResult(false, -20054);
        if (e instanceof SSLProtocolException)
            return new HttpResult(false, -20055);
        if (e instanceof SocketTimeoutException)
            return new HttpResult(false, -20000);
        if (e instanceof UnknownHostException)
            return new HttpResult(false, -20008);
        if (e instanceof ConnectException)
            return new HttpResult(false, -20056);
        if (e instanceof BindException)
            return new HttpResult(false, -20057);
        if (e instanceof NoRouteToHostException)
            return new HttpResult(false, -20058);
        if (e instanceof PortUnreachableException)
            return new HttpResult(false, -20059);
        if (e instanceof SocketException)
            return new HttpResult(false, -20060);
        if (e instanceof HttpRetryException)
            return new HttpResult(false, -20061);
        if (e instanceof ProtocolException)
            return new HttpResult(false, -20062);
        return new HttpResult(false, -20051);
    }

    public static HttpResult fromResponse(Response response) {
        //判断是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Reading the body is blocking I/O, so a call on the main looper is rejected outright;
            // the request tasks catch this as a generic exception.
            throw new RuntimeException("can not get http body in main thread");
        }

        String body = null;
        try {
            // Only a 2xx body is read; for any other code, or an IOException during the read, body
            // stays null and the result is not ok.
            if (response.isSuccessful()) {
                body = response.body().string();
                AppLog.log("responseJson=" + body);
            } else {//请求失败
                AppLog.log("请求失败 error=" + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                //关闭响应体
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 0 means neither response is present, 1 means cache only, and 2 means any network
        // involvement. A conditional request that the server validates has both responses and so
        // counts as 2.
        int source = 0;
        if (response.cacheResponse() != null && response.networkResponse() == null) {//来自缓存
            source = 1;
        }
        if (response.networkResponse() != null) {//来自网络
            source = 2;
        }

        if (source == 2) {
            syncServerTime(response);
        }
        // Server time is always passed as 0 here; the Date header only feeds the sign callback's
        // offset.
        HttpResult httpResult = new HttpResult(response.isSuccessful(), response.code(), source, body, 0L);
        httpResult.captureUrl(response);
        return httpResult;
    }

    public static void syncServerTime(Response response) {
        ParamsSignCallback signCallback = YWLoginManager.getInstance().getSignCallback();
        if (response == null || signCallback == null) {
            return;
        }
        String serverTime = response.header("Date", "");
        if (!TextUtils.isEmpty(serverTime)) {
            // The Date header uses the RFC 1123 form, hence the fixed pattern, the US locale and
            // GMT regardless of device settings.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                long serverTimestamp = sDateFormat.parse(serverTime).getTime();
                // The offset is positive when the server clock is ahead: a header 5 seconds ahead
                // of the local clock saves 5000 ms. A malformed header is logged, and nothing is
                // saved.
                long offset = serverTimestamp - System.currentTimeMillis();
                signCallback.saveServerTimeOffset(offset);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
